package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHConnectionInfo;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMFilterController;

/**
 * Edits the filter and DAQ flag of one MFDBFH connection and writes them back into that same
 * connection object.
 */
public class MFDBFHFilterController extends AbstractFMFilterController<MFDBFHFilterModel,MFDBFHFilterUserEvents,IMFDBFHFilterView> {

    /**
     * Constructs this controller with a connection that is to be filtered.
     * @param connection {@link MFDBFHConnectionInfo} to be filtered.
     */
    public MFDBFHFilterController(MFDBFHConnectionInfo connection){
        // The no-argument constructor runs first, so the model, user events and view all exist
        // before the connection's values are loaded.
        this();
        // The connection must not be null, because the model reads its filter and DAQ flag at
        // once.
        _model.setActiveConnection(connection);
    }

    /**
     * Constructs this controller.
     */
    public MFDBFHFilterController(){
        super(new MFDBFHFilterModel());
        // User events are created before the view, because the view's listeners fetch them from
        // this controller.
        initialiseUserEvents();
        initialiseView();
    }

    @Override
    protected void initialiseView() {
        // When the GUI is off, the empty view is used, so model events are received but never
        // shown.
        if(ApplicationStartup.useGUI){
            _view = new MFDBFHFilterView(this);
        }
        else{
            _view = new MFDBFHFilterDummyView(this);
        }
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new MFDBFHFilterUserEvents(this);
    }

    @Override
    public ConnectionInfo getFilteredConnection(){
        // This returns the active connection itself, updated in place; it needs a connection set
        // by the one-argument constructor.
        return _model.getFilteredConnection();
    }

    /**
     * Gets the current filter used in the view to filter the connection.
     * @return Current filter.
     */
    public String getFilter(){
        return _model.getFilter();
    }

    /**
     * Sets the current filter used in the view to filter the connection.
     * @param filter new filter.
     */
    public void setFilter(String filter){
        _model.setFilter(filter);
    }

    public boolean isDaqEnabled() {
        return _model.getDaq();
    }

    public void setDaqEnabled(boolean daqEnabled) {
        _model.setDaq(daqEnabled);
    }

    /**
     * Called when the view's filter form is submitted.
     */
    public void submitForm(){
        _model.submitForm();
    }

}
