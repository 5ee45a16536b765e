/*
 * No-op view used when the GUI is off: every method ignores its input, so model changes show
 * nothing.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

import com.norberen.dtools.mvc.common.application.IApplicationView;

import java.beans.PropertyChangeEvent;

public class ListingMenuDummyView implements IListingMenuView {

    public void updateView(PropertyChangeEvent evt) {
    }

    public void showInitialView() {
    }

	public void showInitialView(IApplicationView applicationView)
	{

	}
}
