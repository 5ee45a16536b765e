package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar;

/**
 * ToolBar modes
 */
public enum AbstractToolBarType {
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
