package com.norberen.dtools.components.filesystem.mfdbfh;

import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.FilteredConnectionInfo;

import java.util.prefs.Preferences;

/**
 * Extended ConnectionInfo class for MF Dataset File Handler. MF Server name and data store name are basically
 * required to be specified.
 */

public class MFDBFHConnectionInfo extends FilteredConnectionInfo {

    /**
     * MF server name
     */
    private String _serverName;

    /**
     * MF data store name
     */
    private String _datastoreName;

    /**
     * Creates a new instance of this class
     * 
     * @param serverName The MF server name
     * @param dataStoreName the data store name
     * @param filter The filter expression to apply to dataset names
     * @param useDAQ true if we can use the data access query, false otherwise
     */
    public MFDBFHConnectionInfo(String serverName, String dataStoreName, String filter, boolean useDAQ) {
        // The source is always MFDBFH. The filter and the DAQ flag are held by the superclass.
        super(ConnectionSource.MFDBFH, filter, useDAQ);
        _serverName = serverName;
        _datastoreName = dataStoreName;
    }

    public String getServerName() {
        return _serverName;
    }

    public String getDatastore() {
        return _datastoreName;
    }

    /**
     * This is a stub method. No password/credentials are required for SQLHandler
     *
     * @return true if the password for this connection should be reset, false otherwise
     */
    @Override
    public boolean shouldResetPassword() {
        // Always false, because this class holds no credentials that could need resetting.
        return false;
    }

    @Override
    public boolean isSecuredConnection() {
        // Always reports a secured connection, whatever the server and datastore names are.
        return true;
    }

    /**
     *
     * @return The server name and datastore name in the form: sql://&lt;server&gt;/&lt;dsname&gt;
     */
    @Override
    public String toString() {
        if (_serverName == null || _datastoreName == null) {
            return null;
        }
        return "sql://" + _serverName + "/" + _datastoreName;
    }

    /**
     * Stores information from this instance into a preferences node
     * 
     * @param preferences The preferences node to serialize to
     */
    @Override
    public void serialize(Preferences preferences) {
        super.serialize(preferences);
        // These keys must match the ones read in deserialize. Preferences.put throws
        // NullPointerException on a null value, so both names must be set before serializing.
        preferences.put("server", _serverName);
        preferences.put("datastoreName", _datastoreName);
    }

    /**
     * Creates a new instance of this class from the information in the preferences node
     * 
     * @param preferences The preferences node to deserialize from
     * @return A new instance of this class from the information in the preferences node
     */
    public static ConnectionInfo deserialize(Preferences preferences) {
        return new MFDBFHConnectionInfo(preferences.get("server", ""), preferences.get("datastoreName", ""),
                preferences.get("filter", ""), preferences.getBoolean("daqEnabled", false));
    }

}
