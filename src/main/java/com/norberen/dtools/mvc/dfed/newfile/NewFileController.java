/*
 * Wires the new-file chooser: the constructor builds a fresh model, then the user-event handler,
 * then a view picked by the startup GUI flag. The chosen type reaches the model only when the
 * user-event handler calls setChosenFileType, and callers read the outcome through the forwarding
 * getters.
 */
package com.norberen.dtools.mvc.dfed.newfile;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.FileType;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.dfed.newfile.view.NewFileDummyView;
import com.norberen.dtools.mvc.dfed.newfile.view.NewFileView;

public class NewFileController extends AbstractPropertyChangeSupportController<NewFileModel, NewFileUserEvents, INewFileView>
{
    public NewFileController()
    {
        super(new NewFileModel());
        initialiseUserEvents();
        initialiseView();
    }

    @Override
    protected void initialiseView()
    {
        // With the GUI flag off, a do-nothing view is used, so no dialog appears and no user event
        // comes from it.
        if (ApplicationStartup.useGUI)
        {
            _view = new NewFileView(this);
        } else
        {
            _view = new NewFileDummyView();
        }
    }

    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new NewFileUserEvents(this);
    }

    public void setChosenFileType(FileType inFileType)
    {
        _model.setChosenFileType(inFileType);
    }

    public void setSupportedFileTypes(FileType[] inSupportedFileTypes)
    {
        _model.setSupportedFileTypes(inSupportedFileTypes);
    }

    public FileType getChosenFileType()
    {
        return _model.getChosenFileType();
    }

    public FileType[] getSupportedFileTypes()
    {
        return _model.getSupportedFileTypes();
    }

    /**
     * Stays false until setChosenFileType runs, so a dialog closed with Cancel reads as no
     * request.
     */
    public boolean isNewFileRequested()
    {
        return _model.isNewFileRequested();
    }
}
