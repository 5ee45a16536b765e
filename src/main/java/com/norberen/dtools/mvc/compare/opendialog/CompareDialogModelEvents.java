/*
 * Holds the property names under which CompareDialogModel fires its change events, so the model
 * and its listeners agree on which event is which.
 */
package com.norberen.dtools.mvc.compare.opendialog;

/**
 * Constants for model-fired property change events for the
 * Compare Dialog
 *
 */
public class CompareDialogModelEvents
{
    public static final String FILE1_CHANGED = "FILE1_CHANGED";
    public static final String FILE2_CHANGED = "FILE2_CHANGED";
    public static final String ENCODING1_CHANGED = "ENCODING1_CHANGED";
    public static final String ENCODING2_CHANGED = "ENCODING2_CHANGED";
    public static final String COMPARETYPE_CHANGED = "COMPARETYPE_CHANGED";
    public static final String STRFILE_CHANGED = "STRFILE_CHANGED";
    public static final String STARTATRECFORFILE1_CHANGED = "STARTATRECFORFILE1_CHANGED";
    public static final String STARTATRECFORFILE2_CHANGED = "STARTATRECFORFILE2_CHANGED";
    public static final String COMPARENUMBERTYPE_CHANGED = "COMPARENUMBERTYPE_CHANGED";
    public static final String COMPAREMAXIMUMNUMBEROFRECORDS_CHANGED = "COMPAREMAXIMUMNUMBEROFRECORDS_CHANGED";
    public static final String IGNORE_PADDING_CHANGED = "IGNORE_PADDING_CHANGED";
    /**
     * The value differs from the constant name, so listeners comparing raw strings see
     * FILE_STATUS_EXCEPTION.
     */
    public static final String STRUCTURE_STATUS_EXCEPTION = "FILE_STATUS_EXCEPTION";
    public static final String OKBUTTON_ENABLED = "OKBUTTON_ENABLED";
}
