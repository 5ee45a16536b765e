/*
 * Holds the enabled flags for the first, previous, reload, next and last buttons, plus the status
 * text of a paging bar, and turns every change or click into a property notification. Each setter
 * keeps the old value, stores the new one and calls setProperty with the matching
 * ListingControlPanelModelEvents key, the old value and the new value. The click methods send only
 * a key. The view's updateView switches on these same keys to update its buttons and label.
 */
package com.norberen.dtools.mvc.common.listingcontrolpanel;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class ListingControlPanelModel extends AbstractPropertyChangeSupportModel {

    //	NOTE: the hardcoded strings correspond to the next, previous, status bar settings
    private boolean _canNext = false;    //	enables or disables the 'next' button
    /**
     * Previous starts enabled while the other four flags start disabled, so a view synced by
     * showInitialView shows only the previous button active.
     */
    private boolean _canPrevious = true;    //	enables or disables the 'previous' button
    private boolean _canFirst = false;
    private boolean _canLast = false;
    private boolean _canReload = false;

    /**
     * Starts as an empty string rather than null, so getText returns a String even before the
     * first setText call.
     */
    protected String _recordSetText = "";  // the text that appears in the status bar


    public void setNextSetEnabled(boolean b) {
        boolean oldValue = _canNext;

        _canNext = b;

        // The key's string matches the literal AbstractListingModel passes for its own next flag,
        // so a listener keyed on that string cannot tell the two sources apart.
        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_NEXT_ENABLED, oldValue, _canNext);
    }

    public void setPreviousSetEnabled(boolean b) {
        boolean oldValue = _canPrevious;

        _canPrevious = b;

        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_PREVIOUS_ENABLED, oldValue, _canPrevious);
    }


    public boolean isNextSetEnabled() {
        return _canNext;
    }

    public boolean isPreviousSetEnabled() {
        return _canPrevious;
    }

    public boolean isFirstSetEnabled() {
        return _canFirst;
    }

    public void setFirstSetEnabled(boolean b) {
        boolean oldValue = _canFirst;

        _canFirst = b;

        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_FIRST_ENABLED, oldValue, _canFirst);
    }


    public boolean isLastSetEnabled() {
        return _canLast;
    }

    public void setLastSetEnabled(boolean b) {
        boolean oldValue = _canLast;

        _canLast = b;

        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_LAST_ENABLED, oldValue, _canLast);
    }


    public boolean isReloadSetEnabled() {
        return _canReload;
    }

    public void setReloadSetEnabled(boolean b) {
        boolean oldValue = _canReload;

        _canReload = b;

        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_RELOAD_ENABLED, oldValue, _canReload);
    }


    public void setText(String s) {
        String oldValue = _recordSetText;

        _recordSetText = s;

        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_RECORD_SET_TEXT ,oldValue, _recordSetText);
    }

    public String getText() {
        return _recordSetText;
    }


    // user event methods


    public void prevButtonClicked() {
        // No old or new value is passed; the key alone marks the click, and the view's updateView
        // drops it through its default branch.
        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_PREV_CLICKED);
    }

    public void nextButtonClicked() {
        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_NEXT_CLICKED);
    }

    public void firstButtonClicked() {
        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_FIRST_CLICKED);
    }

    public void lastButtonClicked() {
        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_LAST_CLICKED);
    }


    public void reloadButtonClicked() {
        setProperty(ListingControlPanelModelEvents.LISTINGCTRL_RELOAD_CLICKED);
    }


}
