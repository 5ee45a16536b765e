/*
 * Wires up the save/cancel record component. The constructor hands a new model to the base class,
 * then creates the user-event handler and the view. The view is a Swing panel when
 * ApplicationStartup.useGUI is set and an empty implementation otherwise. File-state, save and
 * cancel calls go straight to the model, which announces them as property changes.
 */
package com.norberen.dtools.mvc.common.instances.savecancel;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.instances.savecancel.view.SaveCancelRecordDummyView;
import com.norberen.dtools.mvc.common.instances.savecancel.view.SaveCancelRecordView;

public class SaveCancelRecordController
                extends
                AbstractPropertyChangeSupportController<SaveCancelRecordModel, SaveCancelRecordUserEvents, ISaveCancelRecordView>
{

    public SaveCancelRecordController()
    {
        super(new SaveCancelRecordModel());
        initialiseUserEvents();
        initialiseView();
    }

    @Override
    protected void initialiseView()
    {
        // With useGUI off, the no-op view lets the same controller run without a display, and
        // calls to the view then have no effect.
        if (ApplicationStartup.useGUI)
        {
            _view = new SaveCancelRecordView(this);
        }
        else
        {
            _view = new SaveCancelRecordDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new SaveCancelRecordUserEvents(this);
    }
    
    /**
     * Called by the user-event handler on cancel; the model publishes the change that the Swing
     * view uses to show or hide its buttons.
     */
    public void setFileState(FileState fileState)
    {
        _model.setFileState(fileState);
    }
    
    public void saveChanges()
    {
        _model.saveChanges();
    }
    
    public void cancelChanges()
    {
        _model.cancelChanges();
    }
}
