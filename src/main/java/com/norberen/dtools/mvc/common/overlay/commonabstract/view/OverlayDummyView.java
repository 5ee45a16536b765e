package com.norberen.dtools.mvc.common.overlay.commonabstract.view;

import java.beans.PropertyChangeEvent;

/**
 * Overlay view that does nothing, used when no GUI is in use
 */
public class OverlayDummyView
        implements
        IOverlayView {

    // -------------------------------------------------------------------------
    // *** Constructors
    // -------------------------------------------------------------------------

    /**
     * Constructor
     *
     */
    public OverlayDummyView() {
    }

    // -------------------------------------------------------------------------
    // *** IOverlayView methods
    // -------------------------------------------------------------------------

    /**
     * Shows the initial view for the overlay from the current model
     *
     * @see com.norberen.dtools.mvc.abstractbase.IBaseView#showInitialView()
     */
    @Override
    public void showInitialView() {
    }

    /**
     * Updates the view at the request of the model (or probably more accurately
     * its controller) in reaction to a model change
     *
     * @param event
     *            the event that has caused the update
     */
    @Override
    public void updateView(PropertyChangeEvent event) {
    }
}
