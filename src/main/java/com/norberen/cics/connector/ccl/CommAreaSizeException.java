package com.norberen.cics.connector.ccl;

/**
 * Placeholder for any CommArea exception being thrown encountering a problem with the commarea length
 * The maximum commarea size is 32767 bytes.
 */
@SuppressWarnings("serial")
public class CommAreaSizeException extends Exception
{
    /**
     * Default constructor.
     */
    public CommAreaSizeException()
    {
        // The message text comes from the CommAreaSize_Error key. A missing key throws
        // MissingResourceException.
        super(CCLResource.cclResource.getString("CommAreaSize_Error"));
    }    
}
