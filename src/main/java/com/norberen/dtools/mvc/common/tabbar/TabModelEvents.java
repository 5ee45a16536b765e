/*
 * Property names that TabModel fires and TabView switches on; listeners should compare against
 * these constants rather than literal strings.
 */
package com.norberen.dtools.mvc.common.tabbar;

/**
 * Property names fired by the tab model.
 */
public class TabModelEvents
{
    public static final String SELECTED_TAB_CHANGED = "SELECTED_TAB_CHANGED";
    
    public static final String SELECTED_INSTANCE_CHANGED = "SELECTED_INSTANCE_CHANGED";

    public static final String TABLABEL_NAMECHANGED = "TABLABEL_NAMECHANGE";
    public static final String TABLABEL_TOOLTIPCHANGED = "TABLABEL_TOOLTIPCHANGE";
}
