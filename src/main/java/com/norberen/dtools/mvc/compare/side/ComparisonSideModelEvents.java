/*
 * Property names that ComparisonSideModel passes to setProperty when its selection, entry list,
 * perspective or caret changes, for listeners to match on.
 */
package com.norberen.dtools.mvc.compare.side;

/**
 * The event of the ComparisonSideModel that can be listened to for events
 * from other sources.
 */
public class ComparisonSideModelEvents {

    // ----------------------------------------------------------------------
    // CONSTANTS
    // ----------------------------------------------------------------------
    public static final String SELECTED_RECORD_INDEX_CHANGED = "ComparisonSideModelEvents.SELECTED_RECORD_CHANGED";

    /**
     * New value is -1 when no overlay table structure exists or the index is at least its field
     * count.
     */
    public static final String SELECTED_OVERLAY_INDEX_CHANGED = "ComparisonSideModelEvents.SELECTED_OVERLAY_INDEX_CHANGED";

    /**
     * Carries only a new value: a synchronized copy of the entry list, not the model's own list.
     */
    public static final String COMPARE_ENTRIES_CHANGED = "ComparisonSideModelEvents.COMPARE_ENTRIES_CHANGED";

    public static final String ENCODING_CHANGED = "ComparisonSideModelEvents.ENCODING_CHANGED";

    public static final String COMPARE_PERSPECTIVE_CHANGED = "ComparisonSideModelEvents.COMPARE_PERSPECTIVE_CHANGED";

    /**
     * Fired before the status panel model gets the same position.
     */
    public static final String COMPARE_CARET_CHANGED = "ComparisonSideModelEvents.COMPARE_CARET_CHANGED";

}
