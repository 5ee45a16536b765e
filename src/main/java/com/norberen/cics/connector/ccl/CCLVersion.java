package com.norberen.cics.connector.ccl;

/**
 * Constants to relate the CCL version value.
 */
public enum CCLVersion {

    /**
     * Constants for the CCL version.
     */
    CCL_VERSION_1      (1),
    CCL_VERSION_2      (2);

    private final int version;

    CCLVersion (int v) {
        version = v;
    }      

    /**
     * Returns 1 or 2 as a short.
     */
    short getCCLVersion() {
        return (short)version;
    }
}
