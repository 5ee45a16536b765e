package com.norberen.dtools.mvc.common.listingcontrolpanel;

/**
 * Property names fired by ListingControlPanelModel. The next, previous and record-set text names
 * are the same strings AbstractListingModel fires, so both models can drive one listener. The
 * first, last, reload and click names exist only here. Changing a value breaks every listener that
 * matches on the old string.
 */
public class ListingControlPanelModelEvents {

    /**
     * Fired when the 'next' button can be enabled or disabled
     * New value is false to disable and true to enable.
     */
    public static final String LISTINGCTRL_NEXT_ENABLED = "LISTING_NEXT_ENABLED";

    /**
     * Fired when the 'previous' button can be enabled or disabled
     * New value is false to disable and true to enable.
     */
    public static final String LISTINGCTRL_PREVIOUS_ENABLED = "LISTING_PREVIOUS_ENABLED";

    /**
     * Fired when the 'first' button can be enabled or disabled
     * New value is false to disable and true to enable.
     */
    public static final String LISTINGCTRL_FIRST_ENABLED = "LISTINGCTRL_FIRST_ENABLED";

    /**
     * Fired when the 'last' button can be enabled or disabled
     * New value is false to disable and true to enable.
     */
    public static final String LISTINGCTRL_LAST_ENABLED = "LISTINGCTRL_LAST_ENABLED";


    /**
     * Fired when the 'reload' button can be enabled or disabled
     * New value is false to disable and true to enable.
     */
    public static final String LISTINGCTRL_RELOAD_ENABLED = "LISTINGCTRL_RELOAD_ENABLED";


    /**
     * Fired when the text in the record set labels changes and updates the gui.
     */
    public static final String LISTINGCTRL_RECORD_SET_TEXT = "LISTING_RECORD_SET_TEXT";


    /**
     * Fired when the 'next' button is clicked.
     */
    public static final String LISTINGCTRL_NEXT_CLICKED = "LISTINGCTRL_NEXT_CLICKED";

    /**
     * Fired when the 'previous' button is clicked.
     */
    public static final String LISTINGCTRL_PREV_CLICKED = "LISTINGCTRL_PREV_CLICKED";


    /**
     * Fired when the 'first' button is clicked.
     */
    public static final String LISTINGCTRL_FIRST_CLICKED = "LISTINGCTRL_FIRST_CLICKED";

    /**
     * Fired when the 'last' button is clicked.
     */
    public static final String LISTINGCTRL_LAST_CLICKED = "LISTINGCTRL_LAST_CLICKED";

    /**
     * Fired when the 'reload' button is clicked.
     */
    public static final String LISTINGCTRL_RELOAD_CLICKED = "LISTINGCTRL_RELOAD_CLICKED";


}
