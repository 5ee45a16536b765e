/*
 * View contract for the find/replace dialog, adding an initial-display call.
 */
package com.norberen.dtools.mvc.common.findreplacedialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IFindReplaceView extends IBaseView {

	public void showInitialView(IBaseView findReplaceView);
	
}
