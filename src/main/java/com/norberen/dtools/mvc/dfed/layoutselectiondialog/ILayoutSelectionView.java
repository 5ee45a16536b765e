package com.norberen.dtools.mvc.dfed.layoutselectiondialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * View contract for the dialog in which the user picks a record layout.
 */
public interface ILayoutSelectionView extends IBaseView {

	/**
	 * Displays the view with the supplied parent
	 * 
	 * @param parent
	 */
	public void showInitialView(IBaseView parent);

}
