package com.norberen.dtools.mvc.common.overlay.commonabstract;

/**
 * Possible Events generated from an abstract overlay model
 */
public class OverlayModelEvents {

    /**
     * Used when the parsed structure changes
     */
    public static final String OVERLAY_TABLE_STRUCTURE_CHANGED = "OVERLAY_TABLE_STRUCTURE_CHANGED";

    /**
     * Used when encoding panel selection changes
     */
    public static final String OVERLAY_ENCODING_CHANGED = "OVERLAY_ENCODING_CHANGED";

    /**
     * Used when the selected index is changed
     */
    public static final String OVERLAY_SELECTED_FIELD_INDEX_CHANGED = "OVERLAY_SELECTED_FIELD_INDEX_CHANGED";

    /**
     * Used when the file state changes
     */
    public static final String OVERLAY_FILE_STATE_CHANGED = "OVERLAY_FILE_STATE_CHANGED";
}
