package com.norberen.dtools.mvc.common.filemanager.datasource.mfdbfh.filter;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.mfdbfh.MFDBFHConnectionInfo;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * This model holds pending filter and DAQ values; they reach the connection only when
 * getFilteredConnection is called.
 */
public class MFDBFHFilterModel extends AbstractPropertyChangeSupportModel {

    private MFDBFHConnectionInfo _activeConnection;

    /**
     * This starts empty but is overwritten by setActiveConnection; the settings model starts its
     * filter at "*" instead.
     */
    private String _filter = "";
    private boolean _daq = false;

    /**
     * Gets the {@link MFDBFHConnectionInfo} that is to be filtered.
     * @return {@link MFDBFHConnectionInfo} that is to be filtered.
     */
    public ConnectionInfo getActiveConnection() {
        return _activeConnection;
    }

    /**
     * Sets the {@link MFDBFHConnectionInfo} that is to be filtered.
     * @param connection {@link MFDBFHConnectionInfo} that is to be filtered.
     */
    public void setActiveConnection(MFDBFHConnectionInfo connection) {
        this._activeConnection = connection;
        // The setters are used instead of plain field writes so that FILTER_VALUE_CHANGED and
        // DAQ_VALUE_CHANGED are fired and listeners pick up the loaded values.
        setFilter(connection.getFilter());
        setDaq(connection.isDisableAdditionalQualifiersEnabled());
    }

    /**
     * Returns the filtered {@link ConnectionInfo}.
     * @return The filtered {@link ConnectionInfo}.
     */
    public ConnectionInfo getFilteredConnection() {
        // This mutates the active connection and returns no copy, so anyone holding that object
        // sees the new filter.
        _activeConnection.setFilter(_filter);
        _activeConnection.setDisableAdditionalQualifiersEnabled(_daq);
        return _activeConnection;
    }

    /**
     * Gets the current filter used on the {@link MFDBFHConnectionInfo}.
     * @return Current filter.
     */
    public String getFilter() { return _filter; }

    /**
     * Updates the current filter value used on the {@link MFDBFHConnectionInfo}.
     * @param filter New filter value.
     */
    public void setFilter(String filter) {
        String oldFilter = _filter;
        _filter = filter;
        setProperty(MFDBFHFilterModelEvents.FILTER_VALUE_CHANGED, oldFilter, _filter);
    }

    public boolean getDaq() { return _daq; }

    public void setDaq(boolean daq) {
        boolean oldDaq = _daq;
        _daq = daq;
        setProperty(MFDBFHFilterModelEvents.DAQ_VALUE_CHANGED, oldDaq, _daq);
    }

    /**
     * Signals that the filter form was submitted in the UI.
     */
    public void submitForm(){
        // This literal event name is not defined in MFDBFHFilterModelEvents, so listeners must
        // match the string exactly.
        setProperty("FILTER_IMPL_FORM_SUBMITTED");
    }

}
