package com.norberen.dtools.components.profileio.profilefile;

/**
 * Enumeration of the possible edit modes in a profile file.
 */
public enum ProfileEditMode {
    /**
     * Saving writes the full-mode byte 1 directly rather than a value of this enum.
     */
    QUICK,
    FULL
}
