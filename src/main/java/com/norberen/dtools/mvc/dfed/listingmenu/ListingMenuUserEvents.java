/*
 * Turns each listing popup action into a call on a static ApplicationStaticEvents entry point. No
 * arguments are passed and no local state changes. The view's listeners fetch this object through
 * the controller when an item is clicked, so each method runs on that click. Whether the item was
 * visible, and so clickable, was settled earlier by the model's flags.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;

public class ListingMenuUserEvents extends AbstractUserEvents {
    private ListingMenuController _controller;

    public ListingMenuUserEvents(ListingMenuController controller) {
        _controller = controller;
    }

    // Edit menu
    public void editButtonClicked() {
        // All of these handlers, down to pasteAfterButtonClicked, go to the edit group of
        // application events.
        ApplicationStaticEvents.event_edit_editRecordClicked();
    }

    public void deleteButtonClicked() {
        ApplicationStaticEvents.event_edit_deleteRecordClicked();
    }

    public void insertIndexedButtonClicked() {
        ApplicationStaticEvents.event_edit_insertIndexedRecordClicked();
    }

    public void insertBeforeButtonClicked() {
        ApplicationStaticEvents.event_edit_insertRecordBeforeClicked();
    }

    public void insertAfterButtonClicked() {
        ApplicationStaticEvents.event_edit_insertRecordAfterClicked();
    }

    public void duplicateRecordButtonClicked() {
        ApplicationStaticEvents.event_edit_duplicateRecordClicked();
    }

    public void cutRecordButtonClicked() {
        ApplicationStaticEvents.event_edit_cutRecordButtonClicked();
    }

    public void copyRecordButtonClicked() {
        ApplicationStaticEvents.event_edit_copyRecordButtonClicked();
    }

    public void copyHexRecordButtonClicked() {
        ApplicationStaticEvents.event_edit_copyHexRecordButtonClicked();
    }

    public void pasteButtonClicked() {
        ApplicationStaticEvents.event_edit_pasteButtonClicked();
    }

    public void pasteBeforeButtonClicked() {
        ApplicationStaticEvents.event_edit_pasteBeforeButtonClicked();
    }

    public void pasteAfterButtonClicked() {
        ApplicationStaticEvents.event_edit_pasteAfterButtonClicked();
    }

    public void hexButtonClicked() {
        // Unlike the edit items, the hex toggle is routed to the view group of application events.
        ApplicationStaticEvents.event_view_hexButtonClicked();
    }

	public void saveRecordClicked() {
		// Save and cancel also go to the edit group, even though their method names drop the
		// Button part.
		ApplicationStaticEvents.event_edit_saveRecordClicked();
	}

	public void cancelRecordChangesClicked() {
		ApplicationStaticEvents.event_edit_cancelChangesClicked();
	}

	public void goToFilteredRecord() {
		// Go-to filtered record is routed to the search group of application events.
		ApplicationStaticEvents.event_search_goToFilteredRecordClicked();
	}

}
