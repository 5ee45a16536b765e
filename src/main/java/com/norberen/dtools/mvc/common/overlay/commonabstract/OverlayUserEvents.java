package com.norberen.dtools.mvc.common.overlay.commonabstract;

import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.IOverlayView;

/**
 * Processes controller's users' requested events for table overlays
 *
 * @see AbstractUserEvents
 * @param <EditingModelT>
 *            Specific Typed EditingModel
 */
public class OverlayUserEvents<EditingModelT, StructureT>
        extends
        AbstractUserEvents {

    // -------------------------------------------------------------------------
    // *** Member fields
    // -------------------------------------------------------------------------

    /**
     * The overlay controller we use to control
     */
    private AbstractOverlayController<EditingModelT, StructureT, ? extends AbstractOverlayModel<EditingModelT, StructureT>, ? extends IOverlayView> _controller;

    // -------------------------------------------------------------------------
    // *** Constructors
    // -------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param controller
     *            The overlay controller we use to control
     */
    public OverlayUserEvents(
            AbstractOverlayController<EditingModelT, StructureT, ? extends AbstractOverlayModel<EditingModelT, StructureT>, ? extends IOverlayView> controller) {
        // The controller is held for the life of this object. Every event method below delegates
        // to it.
        _controller = controller;
    }

    // -------------------------------------------------------------------------
    // *** Event methods
    // -------------------------------------------------------------------------

    /**
     * Update the currently selected field from the user, or re-initialise the
     * currently selected field.
     *
     * @param fToColumn_3
     *            The field data to update or set
     */
    public void event_reinitializeField(FieldData fToColumn_3) {
        // This always resets the field before writing it to the record. It never writes the
        // field's current value unchanged.
        _controller.reinitializeField(fToColumn_3);
    }

    /**
     * Called when any field is double clicked. Pass this on to the "edit"
     * versions of the user events.
     */
    public void event_fieldDoubleClicked() {
        // No field or index is passed on, so the application handler cannot tell which field was
        // double-clicked.
        ApplicationStaticEvents.event_edit_recordDoubleClicked();
    }

    /**
     * Called when any field is clicked within the overlay and the
     * selectedIndex it represents needs to be set on the model (so that it is
     * then re-sent to the View to change the styling) Essentially we already
     * had the reinitializeField method to act from the main view/overlay, this
     * is its mirror-but-reverse response from the point of view of the
     * underlying model.
     *
     * @param fIndex
     *            The index to record in the model
     */
    public void setSelectedIndex(int fIndex)
    {
        // The model stores the index and raises OVERLAY_SELECTED_FIELD_INDEX_CHANGED.
        // AbstractOverlayView answers that event by selecting the row, so a click round-trips
        // through the model before it is styled.
        _controller.setSelectedIndex(fIndex);
    }
}
