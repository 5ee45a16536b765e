/*
 * Declares the listing popup view contract, adding a showInitialView variant that takes an
 * application view to the IBaseView contract.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.application.IApplicationView;

public interface IListingMenuView extends IBaseView {
	/**
	 * Shows the initial view.
	 */
	void showInitialView(IApplicationView applicationView);
}
