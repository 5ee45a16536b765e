/*
 * Holds the file state of the save/cancel component, starting at OPEN_VIEWING, and fires property
 * events through the base class. A state change carries the old and new values, while save and
 * cancel fire a named event with no values.
 */
package com.norberen.dtools.mvc.common.instances.savecancel;

import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class SaveCancelRecordModel extends AbstractPropertyChangeSupportModel
{

    private FileState _fileState = FileState.OPEN_VIEWING;
  
    public void setFileState(FileState fileState)
    {
        // Capture the old value first so the event can report both values.
        FileState oldValue = _fileState;
        _fileState = fileState;
        setProperty(SaveCancelRecordModelEvents.SAVE_CANCEL_RECORD_FILESTATE_CHANGED, oldValue, _fileState);
}
    
    public void saveChanges()
    {
        setProperty(SaveCancelRecordModelEvents.SAVE_BUTTON_PRESSED);
    }
    
    public void cancelChanges()
    {
        setProperty(SaveCancelRecordModelEvents.CANCEL_BUTTON_PRESSED);
    }

}
