/*
 * A base view plus a showInitialView variant that takes the comparison side's main view.
 */
package com.norberen.dtools.mvc.compare.simplefiledetailsdialog;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface ISimpleFileDetailsDialogView extends IBaseView {
	
	void showInitialView(IBaseView compSideMainView);

}
