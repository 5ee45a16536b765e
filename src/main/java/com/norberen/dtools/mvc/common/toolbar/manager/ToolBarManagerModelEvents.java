/*
 * Names the property ToolBarManagerModel fires for instance-type changes, which ToolBarManagerView
 * matches to switch toolbars.
 */
package com.norberen.dtools.mvc.common.toolbar.manager;

public class ToolBarManagerModelEvents
{
    public static final String INSTANCE_TYPED_CHANGED = "INSTANCE_TYPE_CHANGED";
}
