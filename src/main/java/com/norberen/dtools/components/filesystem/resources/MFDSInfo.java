package com.norberen.dtools.components.filesystem.resources;

/**
 * MFDS class. Used to contain the Micro Focus Data Server information
 *
 */
public class MFDSInfo extends ESCWAResourceInfo {

    /**
     * The mfds user id
     */
    private String _uid;

    /**
     * The mfds server host
     */
    private String _host;

    /**
     * The mfds server port
     *
     */
    private Integer _port;

    /**
     * @return the uid
     */
    public String getUid() {
        // Null until setUid is called.
        return _uid;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        _uid = uid;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return _host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        _host = host;
    }

    /**
     * @return the port
     */
    public Integer getPort() {
        // A boxed Integer that is null until set. RegionInfo.getMFDSPort passes it on unchanged.
        return _port;
    }

    /**
     * @param port the port to set
     */
    public void setPort(Integer port) {
        _port = port;
    }

}
