/*
 * Holds the property name that the model fires and that the view's updateView matches on.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

public class ListingMenuModelEvents {
    public static final String POPUP_STATE_CHANGED = "POPUP_STATE_CHANGED";
}
