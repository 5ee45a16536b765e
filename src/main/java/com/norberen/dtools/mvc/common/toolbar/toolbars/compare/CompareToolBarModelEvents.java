/*
 * Property names that the compare toolbar model's setters pass to `setProperty`; each value equals
 * its constant's name.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.compare;

public class CompareToolBarModelEvents
{

    public static final String COMPARETOOLBAR_PERSPECTIVE_CHANGED     = "COMPARETOOLBAR_PERSPECTIVE_CHANGED";
    public static final String COMPARETOOLBAR_STRUCTURES_USED_CHANGED = "COMPARETOOLBAR_STRUCTURES_USED_CHANGED";
    public static final String COMPARETOOLBAR_FILTER_CHANGED          = "COMPARETOOLBAR_FILTER_CHANGED";

}
