/*
 * Property names that STREDInstanceModel fires. Listeners must match the string values, and
 * STRED_STEDE_EXCEPTION_THROWN's value ends in STRED_EXCEPTION_THROWN rather than its own name.
 */
package com.norberen.dtools.mvc.stred.instance;

public class STREDInstanceModelEvents {

    public static final String STRED_STEDE_EXCEPTION_THROWN = "STREDInstanceModelEvents.STRED_EXCEPTION_THROWN"; //$NON-NLS-1$
    
    public static final String STRED_STRCNV_EXCEPTION_THROWN = "STREDInstanceModelEvents.STRED_STRCNV_EXCEPTION_THROWN"; //$NON-NLS-1$
    
    public static final String STRED_STRUCTURE_FILE_NAME_CHANGED = "STREDInstanceModelEvents.STRUCTURE_FILE_NAME_CHANGED"; //$NON-NLS-1$
}
