package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.mvc.common.filemanager.datasource.AbstractFMSettingsController;

/**
 * Builds the MFDBFH connection from server name, datastore, filter and DAQ flag entered in the
 * settings view.
 */
public class MFDBFHSettingsController extends AbstractFMSettingsController<MFDBFHSettingsModel,MFDBFHSettingsUserEvents,IMFDBFHSettingsView> {

    public MFDBFHSettingsController(){
        super(new MFDBFHSettingsModel());
        initialiseUserEvents();
        initialiseView();
        // The Swing view is always built and shown here; no empty view is chosen on a non-GUI run.
        _view.showInitialView();
    }

    @Override
    protected void initialiseView() {
        _view = new MFDBFHSettingsView(this);
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new MFDBFHSettingsUserEvents(this);
    }

    @Override
    public ConnectionSource getDataSource() {
        return ConnectionSource.MFDBFH;
    }

    /**
     * This returns null when the server name or datastore is empty, after the model has fired
     * FORM_VALIDATION_ERROR.
     */
    @Override
    public ConnectionInfo getConnectionInfo() {
        return _model.getConnectionInfo();
    }

    /**
     * A null connection resets the form to its defaults, and a connection from another source
     * leaves the values unchanged.
     */
    @Override
    public void setConnectionInfo(ConnectionInfo connection) {
        _model.setConnectionInfo(connection);
    }

    /**
     * Gets the current server name used in the view.
     * @return Current server name.
     */
    public String getServerName(){
        return _model.getServerName();
    }

    /**
     * Sets the current server name used in the view.
     * @param serverName new server name.
     */
    public void setServerName(String serverName){
        _model.setServerName(serverName);
    }

    /**
     * Gets the current datastore used in the view.
     * @return Current datastore.
     */
    public String getDatastore(){
        return _model.getDatastore();
    }
    
    /**
     * Sets the current datastore used in the view.
     * @param datastore new datastore.
     */
    public void setDatastore(String datastore){
        _model.setDatastore(datastore);
    }

    /**
     * Gets the current filter used in the view.
     * @return Current filter.
     */
    public String getFilter(){
        return _model.getFilter();
    }
    
    /**
     * Sets the current filter used in the view.
     * @param filter new filter.
     */
    public void setFilter(String filter){
        _model.setFilter(filter);
    }

    public boolean isDaqEnabled() { return _model.isDaqEnabled(); }

    /**
     * Sets whether DAQ is enabled.
     * @param daqEnabled whether DAQ is enabled.
     */
    public void setDaqEnabled(boolean daqEnabled) { _model.setDaqEnabled(daqEnabled); }

    /**
     * Called when the view's settings form is submitted.
     */
    public void submitForm(){
        _model.submitForm();
    }

}
