/*
 * Reply to a ping: an outcome value, the request ID and a dataset access level, typed PING. Like
 * ESChangeLockResponse, it extends AbstractESResponse directly because the outcome has three
 * values, not a boolean.
 */
package com.norberen.dtools.components.esrequest.returns.complexresponse;

import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;
import com.norberen.dtools.components.esrequest.returns.ESRequestType;
import com.norberen.dtools.components.esrequest.returns.commonresponse.AbstractESResponse;

/**
 * The result of the Ping is an enum from PingResponseValue
 */
public class ESPingResponse extends AbstractESResponse {
    private final String _requestID;
    private final PingResponseValue _pingResponseValue;
    /**
     * Kept beside the outcome, so one reply carries both the ping result and an access level; the
     * constructor does not check it for null.
     */
    private final ESDatasetAccessLevel _accessLevel;

    public ESPingResponse(PingResponseValue value,
                          String requestID,
                          ESDatasetAccessLevel accessLevel) {
        super(ESRequestType.PING);
        _pingResponseValue = value;
        _requestID = requestID;
        _accessLevel = accessLevel;
    }

    public String getRequestID() {
        return _requestID;
    }


    public PingResponseValue getPingValue() {
        return _pingResponseValue;
    }

    public ESDatasetAccessLevel getDatasetAccessLevel() {
        return _accessLevel;
    }

    public enum PingResponseValue {
        SUCCESS_LOCK_REFRESHED,
        FAIL_LOCK_ACCESS_REDUCED,
        FAIL_NO_ACCESS
    }
}
