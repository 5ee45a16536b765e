package com.norberen.cics.connector.ccl;

/**
 * Constants to relate the CCL extend mode value.
 */
public enum CCLExtendMode {

    /**
     * Constants for the extend mode.
     */
    CCL_NO_EXTEND_88    (0),
    CCL_EXTENDED_88     (1),
    /**
     * CANCEL and COMMIT share the value 2, so getCCLExtendMode returns the same number for both.
     */
    CCL_CANCEL_88       (2),
    CCL_COMMIT_88       (2),
    CCL_BACKOUT_88      (3),
    /**
     * SYNCONRETURN has no counterpart among the constants without the _88 suffix.
     */
    CCL_SYNCONRETURN_88 (4),  

    CCL_NO_EXTEND       (0),
    CCL_EXTENDED        (1),
    CCL_CANCEL          (2),
    CCL_COMMIT          (2),
    CCL_BACKOUT         (3);

    private final int extendMode;

    CCLExtendMode (int em) {
        extendMode = em;
    }

    /**
     * Values range from 0 to 4, so the cast to short loses nothing.
     */
    short getCCLExtendMode() {
        return (short)extendMode;
    }
}
