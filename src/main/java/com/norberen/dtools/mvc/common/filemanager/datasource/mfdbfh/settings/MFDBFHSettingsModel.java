package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.settings;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;
import com.norberen.dtools.nls.NLS;

/**
 * Unlike the filter model, the field setters fire no events; only setConnectionInfo and validation
 * notify listeners.
 */
public class MFDBFHSettingsModel extends AbstractPropertyChangeSupportModel {

    private String _serverName = "";
    private String _datastore = "";
    /**
     * The default filter is "*", and clearing the connection restores it.
     */
    private String _filter = "*";
    private boolean _daqEnabled = false;

    /**
     * Sets the currently selected {@link MFDBFHConnectionInfo}.
     * @param connection {@link MFDBFHConnectionInfo} selected.
     */
    public void setConnectionInfo(ConnectionInfo connection) {
        if (connection != null) {
            // A connection from another source keeps the current values, yet FORM_UPDATED below
            // still fires.
            if(connection.getDataSource() == ConnectionSource.MFDBFH){
                MFDBFHConnectionInfo dbfhConnection = (MFDBFHConnectionInfo)connection;
                _serverName = dbfhConnection.getServerName();
                _datastore = dbfhConnection.getDatastore();
                _filter = dbfhConnection.getFilter();
                _daqEnabled = dbfhConnection.isDisableAdditionalQualifiersEnabled();
            }
        } else {
            _serverName = "";
            _datastore = "";
            _filter = "*";
            _daqEnabled = false;
        }
        // This fires on every call, including null and non-MFDBFH connections, so the view reloads
        // whatever values are now held.
        setProperty(MFDBFHSettingsModelEvents.FORM_UPDATED);
    }

    /**
     * Gets the current server name on the {@link MFDBFHConnectionInfo}.
     * @return Current server name.
     */
    public String getServerName() { return _serverName; }

    /**
     * Updates the current server name value on the {@link MFDBFHConnectionInfo}.
     * @param serverName New server name used.
     */
    public void setServerName(String serverName) {
        // No property change is fired, so a value set here is not pushed back to the view.
        _serverName = serverName;
    }

    /**
     * Gets the current datastore used on the {@link MFDBFHConnectionInfo}.
     * @return Current datastore.
     */
    public String getDatastore() {
        return _datastore;
    }

    /**
     * Updates the current datastore value used on the {@link MFDBFHConnectionInfo}.
     * @param datastore New datastore value.
     */
    public void setDatastore(String datastore) {
        _datastore = datastore;
    }

    /**
     * Gets the current filter used on the {@link MFDBFHConnectionInfo}.
     * @return Current filter.
     */
    public String getFilter() {
        return _filter;
    }

    /**
     * Updates the current filter value used on the {@link MFDBFHConnectionInfo}.
     * @param filter New filter value.
     */
    public void setFilter(String filter) {
        _filter = filter;
    }

    /**
     * Gets whether DAQ is enabled.
     * @return whether DAQ is enabled.
     */
    public boolean isDaqEnabled() { return _daqEnabled; }

    /**
     * Sets whether DAQ is enabled.
     * @param daqEnabled whether DAQ is enabled.
     */
    public void setDaqEnabled(boolean daqEnabled) { _daqEnabled = daqEnabled; }

    /**
     * Returns {@link MFDBFHConnectionInfo} configured.
     * @return {@link MFDBFHConnectionInfo} configured.
     */
    public ConnectionInfo getConnectionInfo() {
        if(validateForm()) {
            // A new MFDBFHConnectionInfo is built on each valid call, so repeated calls never
            // return the same object.
            return new MFDBFHConnectionInfo(_serverName, _datastore, _filter, _daqEnabled);
        }
        else{
            return null;
        }
    }

    protected boolean validateForm(){
        // The server name is checked before the datastore, so only the first empty field is
        // reported. The filter is not checked, and an empty filter passes.
        if(_serverName.isEmpty()){
            setProperty(MFDBFHSettingsModelEvents.FORM_VALIDATION_ERROR, String.format( NLS.get("PopUp.FieldCannotBeEmpty"), NLS.get("FileManager.SettingDialog.MFDBFH.Server")));
            return false;
        }else if(_datastore.isEmpty()){
            setProperty(MFDBFHSettingsModelEvents.FORM_VALIDATION_ERROR, String.format(NLS.get("PopUp.FieldCannotBeEmpty"), NLS.get("FileManager.SettingDialog.MFDBFH.Datastore")));
            return false;
        }
        return true;
    }

    /**
     * Signals that the settings form was submitted in the UI.
     */
    public void submitForm(){
        setProperty("IMPL_FORM_SUBMITTED");
    }

}
