/*
 * Holds the settings for one ESCWA connection: host, port, SSL flag and credentials. It also keeps
 * in-memory tables of logons, filters and ESMAC connections, keyed first by an MFDS label and, for
 * the region tables, second by an ESMAC address or SS name. The region set methods create the
 * inner map on first use and are synchronized together with the has/get readers, so the two-level
 * lookups see a consistent outer map. serialize writes host, port, user id and SSL flag to a
 * Preferences node, and deserialize rebuilds from those keys with no password.
 */
package com.norberen.dtools.components.filesystem.escwa;

import com.norberen.dtools.components.escwa.models.authorization.ESMACLogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.LogonRequest;
import com.norberen.dtools.components.escwa.models.authorization.MFDSLogonRequest;
import com.norberen.dtools.components.filesystem.ConnectionInfo;
import com.norberen.dtools.components.filesystem.ConnectionSource;
import com.norberen.dtools.components.filesystem.esmac.ESMACConnectionInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;

public class ESCWAConnectionInfo extends ConnectionInfo {
    private String _hostname;
    private String _port;
    private boolean _sslEnabled = false;
    private String _userId;
    private String _password;

    /**
     * Logon per MFDS label; single-level, so these accessors rely on ConcurrentHashMap alone and
     * are not synchronized.
     */
    private Map<String, MFDSLogonRequest> _mfds = new ConcurrentHashMap<String, MFDSLogonRequest>();
    /**
     * Outer key is the MFDS label and inner key the ESMAC address or SS name; inner maps are
     * created only by setRegionLogon.
     */
    private Map<String, Map<String, ESMACLogonRequest>> _regions = new ConcurrentHashMap<String, Map<String, ESMACLogonRequest>>();
    /**
     * Same two-level layout as _regions, holding the filter settings for each region.
     */
    private Map<String, Map<String, FilterInfo>> _filters = new ConcurrentHashMap<String, Map<String, FilterInfo>>();
    /**
     * Same two-level layout, holding the ESMAC connection objects opened for each region.
     */
    private Map<String, Map<String, ESMACConnectionInfo>> _esmacs = new ConcurrentHashMap<String, Map<String, ESMACConnectionInfo>>();

    public ESCWAConnectionInfo(String hostname, String port, String userId, String password, boolean isSSL) {
        super(ConnectionSource.ESCWA);

        _hostname = hostname;
        _port = port;

        _userId = userId;
        _password = password;

        // Records whether a non-empty password was supplied; shouldResetPassword compares this
        // flag with the current password.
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

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        _password = password;

        _hasPassword = password != null && !password.isEmpty();
    }
    
    /**
     * Only the user id decides this: a non-empty user id means login is needed, whatever the
     * password holds.
     */
    public boolean needLogin() {
    	return _userId != null && !_userId.isEmpty();
    }

    public boolean isSSLEnabled() {
        return _sslEnabled;
    }

    public LogonRequest getESCWALogon() {
        // A new request is built on each call from the current fields, so a later setPassword is
        // reflected in the next logon.
        return new LogonRequest(_userId, _password, "");
    }

    public boolean hasMFDSLogon(String mfdsLabel) {
        return _mfds.containsKey(mfdsLabel);
    }
    public MFDSLogonRequest getMFDSLogon(String mfdsLabel) {
        return _mfds.get(mfdsLabel);
    }
    public void setMFDSLogon(String mfdsLabel, MFDSLogonRequest logon) {
        _mfds.put(mfdsLabel, logon);
    }

    public synchronized boolean hasRegionLogon(String mfdsLabel, String esmacAddrOrSSName) {
    	// Synchronized so that the containsKey and get pair cannot interleave with setRegionLogon
    	// creating the inner map.
    	return _regions.containsKey(mfdsLabel) && _regions.get(mfdsLabel).containsKey(esmacAddrOrSSName);
    }
    public synchronized ESMACLogonRequest getRegionLogon(String mfdsLabel, String esmacAddrOrSSName) {
		// Returns null for an unknown MFDS label; the inner get also gives null for an unknown
		// region key.
		if (!_regions.containsKey(mfdsLabel)) {
			return null;
		} else {
			return _regions.get(mfdsLabel).get(esmacAddrOrSSName);
		}
    }
    public synchronized void setRegionLogon(String mfdsLabel, String esmacAddrOrSSName, ESMACLogonRequest esmac) {
    	// This check-then-put is atomic only because the method is synchronized; otherwise two
    	// callers could each create an inner map, and one entry would be lost.
    	if (!_regions.containsKey(mfdsLabel)) {
    		_regions.put(mfdsLabel, new ConcurrentHashMap<String, ESMACLogonRequest>());
    	}
    	_regions.get(mfdsLabel).put(esmacAddrOrSSName, esmac);
    }

    public synchronized boolean hasRegionFilter(String mfdsLabel, String esmacAddrOrSSName) {
    	return _filters.containsKey(mfdsLabel) && _filters.get(mfdsLabel).containsKey(esmacAddrOrSSName);
    }
    public synchronized FilterInfo getRegionFilter(String mfdsLabel, String esmacAddrOrSSName) {
		if (!_filters.containsKey(mfdsLabel)) {
			return null;
		} else {
			return _filters.get(mfdsLabel).get(esmacAddrOrSSName);
		}
    }
    public synchronized void setRegionFilter(String mfdsLabel, String esmacAddrOrSSName, FilterInfo filter) {
    	if (!_filters.containsKey(mfdsLabel)) {
    		_filters.put(mfdsLabel, new ConcurrentHashMap<String, FilterInfo>());
    	}
    	_filters.get(mfdsLabel).put(esmacAddrOrSSName, filter);
    }

    /**
     * Returns the live outer map rather than a copy, so changes made through it bypass the
     * synchronized methods.
     */
    public Map<String,Map<String, ESMACConnectionInfo>> getRegionESMAC() {
        return _esmacs;
    }
    public synchronized boolean hasRegionESMAC(String mfdsLabel, String esmacAddrOrSSName) {
    	return _esmacs.containsKey(mfdsLabel) && _esmacs.get(mfdsLabel).containsKey(esmacAddrOrSSName);
    }
    public synchronized ESMACConnectionInfo getRegionESMAC(String mfdsLabel, String esmacAddrOrSSName) {
    	if (!_esmacs.containsKey(mfdsLabel) ) {
			return null;
		} else {
			return _esmacs.get(mfdsLabel).get(esmacAddrOrSSName);
		}
    }
    public synchronized void setRegionESMAC(String mfdsLabel, String esmacAddrOrSSName, ESMACConnectionInfo conn) {
    	if (!_esmacs.containsKey(mfdsLabel)) {
    		_esmacs.put(mfdsLabel, new ConcurrentHashMap<String, ESMACConnectionInfo>());
    	}
    	_esmacs.get(mfdsLabel).put(esmacAddrOrSSName, conn);
    }
    public synchronized void removeRegionESMAC(String mfdsLabel, String esmacAddrOrSSName) {
    	// Removing the last region leaves an empty inner map under the MFDS label.
    	if (hasRegionESMAC(mfdsLabel, esmacAddrOrSSName)) {
    		_esmacs.get(mfdsLabel).remove(esmacAddrOrSSName);
    	}
    }

    @Override
    public boolean shouldResetPassword() {
        // The constructor and setPassword both derive _hasPassword from the value they store. For
        // example, setPassword("") sets the flag to false together with the empty password, so the
        // result stays false.
        return _hasPassword && (_password == null || _password.isEmpty());
    }

    @Override
    public boolean isSecuredConnection() {
        return _sslEnabled;
    }

    @Override
    public String toString() {
        // Yields "host:port", for example "myhost:9000", or null when either part is missing.
        if (_hostname != null && _port != null) {
            return _hostname + ":" + _port;
        } else {
            return null;
        }
    }

    @Override
    public void serialize(Preferences node) {
        super.serialize(node);

        // Preferences.put throws NullPointerException for a null value, so a null host, port or
        // user id fails here.
        node.put("host", _hostname);
        node.put("port", _port);

        // The password is never persisted; only the user id is stored.
        node.put("userId", _userId);

        node.putBoolean("sslEnabled", _sslEnabled);
    }

    public static ConnectionInfo deserialize(Preferences node) {
        String hostname = node.get("host", null);
        String port = node.get("port", null);

        String userId = node.get("userId", null);
        // Every loaded connection starts without a password, so _hasPassword is false until
        // setPassword supplies one.
        String password = null;

        boolean sslEnabled = node.getBoolean("sslEnabled", false);

        return new ESCWAConnectionInfo(hostname, port, userId, password, sslEnabled);
    }

	/**
	 * Pairs a filter string with a daq flag for one region, as stored by setRegionFilter; it has
	 * no setters.
	 */
	public static class FilterInfo {
		private String _filter = "*";
		private boolean _daqEnabled = false;
		public FilterInfo(String filter, boolean daqEnabled) {
			_filter = filter;
			_daqEnabled = daqEnabled;
		}
		public String getFilter() {
			return _filter;
		}
		public boolean isDaqEnabled() {
			return _daqEnabled;
		}
	}

}
