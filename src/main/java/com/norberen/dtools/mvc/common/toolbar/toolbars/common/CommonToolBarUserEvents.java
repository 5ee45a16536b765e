/*
 * Turns each toolbar click or selection into a call on the application controller's user events,
 * reached through the toolbar controller each time. No method keeps state or checks whether the
 * matching button is enabled; each is a single pass-through, so the application side decides what
 * happens for the file, edit, view, search, tools, help and print actions.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.common;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.dfed.listing.models.common.FilterModelType;

public class CommonToolBarUserEvents extends AbstractUserEvents {

    /**
     * Set once in the constructor; a null controller fails only when the first event arrives.
     */
    CommonToolBarController _controller;

    public CommonToolBarUserEvents(CommonToolBarController controller) {
        _controller = controller;
    }

    /**
     * The application controller is looked up on every call rather than cached here.
     */
    public void event_newFileButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_newFileButtonClicked();
    }

    /**
     * Most handlers forward to a menu-prefixed application event, as open goes to
     * event_fileMenu_openFileButtonClicked; new file, switch open mode, filter selection and key
     * selection use unprefixed ones.
     */
    public void event_openFileButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_fileMenu_openFileButtonClicked();
    }

    public void event_showFileManagerButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_fileMenu_showFileManagerButtonClicked();
    }

    public void event_saveFileButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_fileMenu_saveFileButtonClicked();
    }

    public void event_revertFileButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_fileMenu_revertFileButtonClicked();
    }

    public void event_closeFileButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_fileMenu_closeFileButtonClicked();
    }

    /**
     * Preferences, help and filter have no enabled flag in CommonToolBarModel, yet are forwarded
     * the same way.
     */
    public void event_preferencesButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_toolsMenu_preferencesButtonClicked();
    }

    public void event_fileInfoButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_viewMenu_fileInfoButtonClicked();
    }

    public void event_helpButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_helpMenu_helpButtonClicked();
    }

    public void event_filterButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_searchMenu_filterButtonClicked();
    }

    public void event_switchOpenModeButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_switchOpenModeButtonClicked();
    }

    public void event_insertButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_editMenu_insertButtonClicked();
    }

    public void event_deleteButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_editMenu_deleteButtonClicked();
    }

    public void event_editButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_editMenu_editButtonClicked();
    }

    public void event_saveRecordButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_editMenu_saveRecordButtonClicked();
    }

    public void event_cancelButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_editMenu_cancelButtonClicked();
    }

    public void event_hexButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_viewMenu_hexButtonClicked();
    }

    /**
     * The chosen encoding is passed on unchanged, null included.
     */
    public void event_encodingSelected(EncodingName encoding) {
        _controller.getApplicationController().getUserEvents().event_viewMenu_encodingSelected(encoding);
    }

    public void event_filterSelected(FilterModelType f) {
        _controller.getApplicationController().getUserEvents().event_filterSelected(f);
    }
    
    public void event_goToButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_searchMenu_goToButtonClicked();
    }

    /**
     * The index is forwarded as given with no range check here; a value of -1 reaches the
     * application unchanged.
     */
    public void event_keySelected(int keyIndex) {
        _controller.getApplicationController().getUserEvents().event_keySelected(keyIndex);
    }

    /**
     * The prefix is PrintMenu with a capital P, unlike the other menu prefixes.
     */
    public void event_printButtonClicked() {
        _controller.getApplicationController().getUserEvents().event_PrintMenu_printButtonClicked();
    }
}
