/*
 * Holds the settings for one ESMAC connection, passing a filter string and daq flag up to
 * FilteredConnectionInfo. Unlike the ESCWA settings, user id, group, password and SSL can be
 * changed after construction through setters. hasCasMffh probes the server once, through a
 * WrappedFCD opened on a tcp: or tcpssl: address built from host and port, and caches the answer.
 * serialize stores host, port, user id, group and SSL flag. deserialize reads those keys plus
 * filter and daqEnabled, defaulting to empty strings and false, and always starts with an empty
 * password.
 */
package com.norberen.dtools.components.filesystem.esmac;

import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.WrappedFCD;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.FilteredConnectionInfo;

import java.util.prefs.Preferences;

public class ESMACConnectionInfo extends FilteredConnectionInfo {
    private String _hostname;
    private String _port;
    private String _userId;
    private String _group;
    private String _password;
    private boolean _sslEnabled = false;

	/**
	 * Set once the CAS probe has run; it guards the cached _hasCasMffh.
	 */
	private boolean _checkedHasCasMffh;
    protected boolean _hasCasMffh;

    private boolean _connectedToOldSystem;

    public ESMACConnectionInfo(String hostname, String port, String userId, String group, String password, boolean isSSL, String filter, boolean daqEnabled) {
        super(ConnectionSource.ESMAC, filter, daqEnabled);

        _hostname = hostname;

        _port = port;

        _userId = userId;
        _group = group;
        _password = password;

        // Only the constructor sets this flag; setPassword does not change it.
        _hasPassword = password != null && !password.isEmpty();

        _sslEnabled = isSSL;
    }

    public String getHostname() {
        return _hostname;
    }

    public String getPort() {
        return _port;
    }

    public String getUserId() {
        return _userId;
    }

    public String getGroup() {
        return _group;
    }
    
    public String getPassword() {
        return _password;
    }

    public boolean isSSLEnabled() {
        return _sslEnabled;
    }

	@Override
	public boolean hasCasMffh() {
		// checked lazily on first use, then cached
		if ( !_checkedHasCasMffh ) {
			final WrappedFCD fcd = new WrappedFCD(new MFFile(
					(isSSLEnabled() ? "tcpssl:" : "tcp:") + getHostname() + ":"+ getPort() + "://"));
			// The answer is cached, so later changes to host, port or SSL do not trigger a new
			// probe.
			_hasCasMffh = fcd.checkCasInit();
			_checkedHasCasMffh = true;
		}
		return _hasCasMffh;
	}
	
	public boolean isConnectedToOldSystem() {
		return _connectedToOldSystem;
	}
	 
	public void setConnectedToOldSystem(boolean connectedToOldSystem) {
		_connectedToOldSystem = connectedToOldSystem;
	}

	public void setUserId(String userId) {
		this._userId = userId;
	}
	
	public void setPassword(String password) {
		this._password = password;
	}

	public void setGroup(String group) {
		this._group = group;
	}

	public void setSSLEnabled(boolean sslEnabled) {
		this._sslEnabled = sslEnabled;
	}

	@Override
	public boolean shouldResetPassword() {
        // If a non-empty password was given at construction and setPassword(null) or
        // setPassword("") is called later, this returns true.
        return _hasPassword && (_password == null || _password.isEmpty());
    }

    @Override
    public boolean isSecuredConnection() {
        return _sslEnabled;
    }

	/**
	 * Returns a human readable description of this connection info.
	 * @return A human readable description of this connection info.
	 *
	 * @see java.lang.Object#toString()
	 */
    @Override
    public String toString() {
        if (_hostname != null && _port != null) {
            return _hostname + ":" + _port;
        } else {
            return null;
        }
    }

    @Override
    public void serialize(Preferences node) {
        super.serialize(node);

        node.put("host", _hostname);
        node.put("port", _port);

        node.put("userId", _userId);
        node.put("group", _group);

        node.putBoolean("sslEnabled", _sslEnabled);
    }

    public static ConnectionInfo deserialize(Preferences node) {
        // Missing keys default to "", so the constructor never receives null host, port, user id
        // or group.
        String hostname = node.get("host", "");
        String port = node.get("port", "");

        String userId = node.get("userId", "");
        String group = node.get("group", "");
        // The empty password leaves _hasPassword false on every loaded connection.
        String password = "";

        boolean sslEnabled = node.getBoolean("sslEnabled", false);

        // This class's serialize does not write these two keys itself; when they are absent, the
        // defaults "" and false apply.
        String filter = node.get("filter", "");
        boolean daqEnabled = node.getBoolean("daqEnabled", false);

        return new ESMACConnectionInfo(hostname, port, userId, group, password,
        		sslEnabled, filter, daqEnabled);
    }	
}
