package com.norberen.dtools.mvc.dfed.listing;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;

/**
 * User events triggered by Listing view component
 *
 */
public class ListingUserEvents extends AbstractUserEvents {

    /**
     * Package-private; every event delegates to this controller or to application-wide events.
     */
    ListingController _controller;

    public ListingUserEvents(ListingController controller) {
        this._controller = controller;
    }

    /**
     * Event - listSelectionChanged
     * @param indice the newly selected index
     */
    public void event_listSelectionChanged(int indice) {
        // Wraps the index into a one-element selection.
        _controller.setSelectedIndex(indice);
    }

    public void event_recordDoubleClicked() {
        // Forwarded to application-wide events, not to this listing's controller.
        ApplicationStaticEvents.event_edit_recordDoubleClicked();
    }

    /**
     * Event - listSelectionChanged
     * @param indices the newly selected indices
     */
    public void event_listSelectionChanged(int[] indices) {
        _controller.setSelectedIndex(indices);
    }
}
