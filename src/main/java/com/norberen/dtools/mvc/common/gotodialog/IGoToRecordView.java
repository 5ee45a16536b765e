package com.norberen.dtools.mvc.common.gotodialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Adds a show method that takes the parent view. The dummy view ignores it.
 */
public interface IGoToRecordView extends IBaseView {
	/**
	 * Shows the initial view.
	 * 
	 * @param parent
	 *            the parent view.
	 */
	public void showInitialView(IBaseView parent);

}
