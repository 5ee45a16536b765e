package com.norberen.cics.connector.ccl;

/**
 * Enumeration which defines the potential units of work type.
 */
public enum ConnectionType {
    
    /**
     * Declaration order fixes ordinal(): LUW is 0 and NO_LUW is 1.
     */
    LUW,
    NO_LUW;
}
