/*
 * Property names fired by the save/cancel model and matched in the view's switch; each value
 * spells its own constant name.
 */
package com.norberen.dtools.mvc.common.instances.savecancel;

public class SaveCancelRecordModelEvents
{
    public final static String SAVE_CANCEL_RECORD_FILESTATE_CHANGED = "SAVE_CANCEL_RECORD_FILESTATE_CHANGED";

    public final static String SAVE_BUTTON_PRESSED = "SAVE_BUTTON_PRESSED";
    
    public final static String CANCEL_BUTTON_PRESSED = "CANCEL_BUTTON_PRESSED";
}
