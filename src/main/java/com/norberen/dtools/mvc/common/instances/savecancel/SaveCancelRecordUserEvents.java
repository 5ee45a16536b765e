/*
 * Turns button clicks into controller calls; the controller reference is fixed at construction.
 */
package com.norberen.dtools.mvc.common.instances.savecancel;

import com.norberen.dtools.common.enums.FileState;

public class SaveCancelRecordUserEvents
{
    SaveCancelRecordController _controller;
    
    public SaveCancelRecordUserEvents(SaveCancelRecordController controller)
    {
        _controller = controller;
    }
    
    public void event_saveRecordButtonClicked()
    {
        _controller.saveChanges();
    }
    
    public void event_cancelButtonClicked()
    {
        // Cancel fires its event first, then resets the state to OPEN_VIEWING, which hides both
        // buttons in the Swing view.
        _controller.cancelChanges();
        _controller.setFileState(FileState.OPEN_VIEWING);
    }
}
