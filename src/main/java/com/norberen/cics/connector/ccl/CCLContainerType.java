package com.norberen.cics.connector.ccl;

/**
 * Constants to relate the CCL container type.
 */
public enum CCLContainerType {

    /**
     * Constants for the type of container, either bit or char.
     */
    CCL_CONTAINER_BIT   (0),
    CCL_CONTAINER_CHAR  (1);

    private final int containerType;

    CCLContainerType (int c) {
        containerType = c;
    }

    /**
     * Returns 0 for BIT and 1 for CHAR as a short.
     */
    short getCCLContainerType() {
        return (short)containerType;
    }
}
