package com.norberen.dtools.mvc.common.toolbar.toolbars.common;

/**
 * ToolBar modes
 */
public enum CommonToolBarType {
    /**
     * No toolbar
     */
    NONE,
    /**
     * A toolbar with sequential file object style functionality enabled
     */
    SEQUENTIAL,
    /**
     * A toolbar with indexed file object style functionality enabled
     */
    INDEXED;
}
