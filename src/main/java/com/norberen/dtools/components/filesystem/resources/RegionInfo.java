package com.norberen.dtools.components.filesystem.resources;

/**
 * ESCWA REST API Region object. Used to contain information about a Region
 * exposed by a Datasets File Handler
 *
 */
public class RegionInfo extends ESCWAResourceInfo {

    /**
     * Information about the Micro Focus Data Server that exposes this Region
     */
    private MFDSInfo _mfds;

    /**
     * The datasets file handler type
     */
    private String _type;

    /**
     * The datasets file handler status
     */
    private String _status;

    /**
     * The host for the listener that executes EXIT programs
     */
    private String _listenerHost;

    /**
     * The port number for the listener that executes EXIT programs
     */
    private String _listenerPort;

    /**
     * Is EXIT transactions sent on a SSL connection?
     */
    private boolean _listenerSSLEnabled;

    /** @return the host of the MFDS owner, or null if there is none */
    public String getMFDSHost() {
        // Null when there is no MFDS owner, and also when the owner has no host.
        return _mfds != null?_mfds.getHost():null;
    }

    /** @return the port of the MFDS owner, or null if there is none */
    public Integer getMFDSPort() {
        // Null when there is no MFDS owner or the owner's port is unset.
        return _mfds != null?_mfds.getPort():null;
    }

    /**
     * @return the MFDS owner of this Region
     */
    public MFDSInfo getMFDS() {
        return _mfds;
    }

    /**
     * @param mfds MFDS owner of this Region
     */
    public void setMFDS(MFDSInfo mfds) {
        this._mfds = mfds;
    }

    /**
     * @return the datasets handler type
     */
    public String getType() {
        return _type;
    }

    /**
     * @param type the datasets handler type to set
     */
    public void setType(String type) {
        this._type = type;
    }

    /** Tells if this region's handler type is MFES or not
     * @return true if this Region's type is MFES, false otherwise */
    public boolean isMFES() {
        // An exact, case-sensitive compare, so a null type or "mfes" gives false.
        return "MFES".equals(_type);
    }

    /**
     * @return the datasets handler status
     */
    public String getStatus() {
        return _status;
    }

    /**
     * @param status the datasets handler status to set
     */
    public void setStatus(String status) {
        this._status = status;
    }

    /** Tells if this dataset handler is active or not */
    public boolean isActive() {
        // Only the exact status "Started" counts as active. Null or any other spelling gives
        // false.
        return "Started".equals(this._status);
    }

    /** @return the host for the listener that executes EXIT programs */
    public String getListenerHost() {
        return _listenerHost;
    }

    /** @param listenerHost the host for the listener that executes EXIT programs to set*/
    public void setListenerHost(String listenerHost) {
        this._listenerHost = listenerHost;
    }

    /** @return the port number for the listener that executes EXIT programs */
    public String getListenerPort() {
        // The port is held as text here, unlike the Integer port in MFDSInfo.
        return _listenerPort;
    }

    /** @param listenerPort the port number for the listener that executes EXIT programs to set*/
    public void setListenerPort(String listenerPort) {
        this._listenerPort = listenerPort;
    }

    /** @return true if the listener that executes EXIT programs uses SSL, false otherwise */
    public boolean isListenerSSLEnabled() {
        return _listenerSSLEnabled;
    }

    /** @param listenerSSLEnabled true if the listener that executes EXIT programs uses SSL, false otherwise to set*/
    public void setListenerSSLEnabled(boolean listenerSSLEnabled) {
        this._listenerSSLEnabled = listenerSSLEnabled;
    }

    /**
     * Tells if this region has information to connect to the listener that executes EXIT programs
     * @return true if all the information is available, false otherwise
     */
    public boolean hasListenerInfo() {
        // Needs both a host and a port. The SSL flag plays no part.
        return _listenerHost != null && _listenerPort != null;
    }

    /**
     * Clear the information that is used to connect to the listener that executes EXIT programs
     */
    public void clearListenerInfo() {
        // The SSL flag is left unchanged, so isListenerSSLEnabled keeps its value while
        // hasListenerInfo turns false.
        this._listenerHost = null;
        this._listenerPort = null;
    }

}
