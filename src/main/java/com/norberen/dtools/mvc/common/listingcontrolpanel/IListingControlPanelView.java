package com.norberen.dtools.mvc.common.listingcontrolpanel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Listing Control Panel View Interface
 */
public interface IListingControlPanelView extends IBaseView
{
    /**
     * @param view all other views within the MVC triad.
     */
    void showInitialView(IBaseView view);
}
