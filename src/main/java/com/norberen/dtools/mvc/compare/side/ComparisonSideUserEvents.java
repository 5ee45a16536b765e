package com.norberen.dtools.mvc.compare.side;

import com.norberen.dtools.mvc.abstractbase.AbstractUserEvents;

/**
 * User events for the whole side incl. overlays.
 */
public class ComparisonSideUserEvents extends AbstractUserEvents {

    /**
     * Reference to the controller.
     */
    ComparisonSideController _controller;

    /**
     * Constructor.
     */
    public ComparisonSideUserEvents(ComparisonSideController comparisonSideController) {
        // The controller passed in handles every user event; no state is kept here.
        _controller = comparisonSideController;
    }

    /**
     * The user selection of a record.
     * @param recordIndex the index of the selected record.
     */
    public void setSelectedRecordIndex(final int recordIndex) {
        // The index must be a valid position in the side model's entry list, or the model throws.
        _controller.setSelectedRecordIndex(recordIndex);
    }

    /**
     * The user selection of an overlay (=field)
     * @param overlayIndex the table row index of the field in the selected
     * record.
     */
    public void setSelectedOverlayIndex(int overlayIndex) {
        // Indices past the last field of the selected record end up as -1, meaning no selection,
        // in the model.
        _controller.setSelectedOverlayIndex(overlayIndex);
    }

    /**
     * Make the side aware of a caret position change.
     * @param caretPosition the caret position (character within record)
     */
    public void setCaret(int caretPosition) {
        // The status panel also receives this position through the side model.
        _controller.setCaret(caretPosition);
    }

}
