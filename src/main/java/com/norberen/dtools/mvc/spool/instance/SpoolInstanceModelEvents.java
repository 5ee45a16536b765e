package com.norberen.dtools.mvc.spool.instance;

/**
 * Keys for events that can be notified on the model
 */
public class SpoolInstanceModelEvents
{
    /**
     * Each key's value equals its name.
     */
    public static final String DIFF_MODE_CHANGED = "DIFF_MODE_CHANGED";
    public static final String COMPAREPERSPECTIVE_CHANGED = "COMPAREPERSPECTIVE_CHANGED";
    public static final String COMPAREFILTER_CHANGED = "COMPAREFILTER_CHANGED";
    public static final String COMPARELIST_UPDATE = "COMPARELIST_UPDATE";
}
