package com.norberen.cics.connector.ccl;

/**
 * Enumeration which defines the potential abend code type.
 */
public enum AbendCodeType {
    
    /**
     * NO_ABEND_TYPE carries 0, and the real abend types carry 1 to 3 in declaration order.
     */
    NO_ABEND_TYPE (0),
    CONDITION     (1),
    USER          (2),
    SYSTEM        (3);
    
    private final int abendCodeType;

    AbendCodeType (int val) {
        abendCodeType = val;
    }
}
