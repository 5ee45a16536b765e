/*
 * Property names that the common toolbar model reports its changes under; listeners match on the
 * string values.
 */
package com.norberen.dtools.mvc.common.toolbar.toolbars.common;

/**
 * Model events for the toolbar
 */
public class CommonToolBarModelEvents {

    /**
     * Several values equal those in AbstractToolBarModelEvents, so either class's constant matches
     * the same event.
     */
    public static final String NEWFILE_STRING_TOGGLE = "NEWFILE_TOGGLE"; //$NON-NLS-1$

    public static final String OPENFILE_STRING_TOGGLE = "OPENFILE_TOGGLE"; //$NON-NLS-1$

    /**
     * Unlike its neighbours, this value spells out the constant name in full, _STRING_ included.
     */
    public static final String SHOWFILEMANAGER_STRING_TOGGLE = "SHOWFILEMANAGER_STRING_TOGGLE"; //$NON-NLS-1$
    
    public static final String SAVEFILE_ENABLE_TOGGLE = "SAVEFILE_TOGGLE"; //$NON-NLS-1$

    public static final String REVERTFILE_ENABLE_TOGGLE = "REVERTFILE_TOGGLE"; //$NON-NLS-1$
    
    public static final String CLOSEFILE_ENABLE_TOGGLE = "CLOSEFILE_TOGGLE"; //$NON-NLS-1$
    
    public static final String FILEINFO_ENABLE_TOGGLE = "FILEINFO_TOGGLE"; //$NON-NLS-1$

    public static final String SWITCH_OPEN_MODE_ENABLE_TOGGLE = "SWITCH_OPEN_MODE_ENABLE_TOGGLE"; //$NON-NLS-1$
    
    public static final String OPEN_MODE_CHANGED = "OPEN_MODE_CHANGED"; //$NON-NLS-1$
    
    public static final String DIFFFILE_ENABLE_TOGGLE = "DIFFFILE_ENABLE_TOGGLE"; //$NON-NLS-1$
    
    public static final String PRINT_ENABLE_TOGGLE ="PRINT_TOGGLE"; //$NON-NLS-1$

}
