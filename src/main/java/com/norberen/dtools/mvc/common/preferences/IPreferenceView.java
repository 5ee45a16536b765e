/*
 * Preferences view contract, adding a call that shows an initial view.
 */
package com.norberen.dtools.mvc.common.preferences;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface IPreferenceView extends IBaseView {
	
	void showInitialView(IBaseView initialView);
}
