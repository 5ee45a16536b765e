/*
 * Success flag for a lock request plus its request ID, typed ENQUEUE_CHANGE, the same type that
 * ESChangeLockResponse uses, so getType alone cannot tell the two apart.
 */
package com.norberen.dtools.components.esrequest.returns.booleanresponse;

import com.norberen.dtools.components.esrequest.returns.ESRequestType;

/**
 * Holds the result of a lock request
 *
 */
public class ESEnqueueResponse extends AbstractBooleanResponse {
    private final String _requestID;

    public ESEnqueueResponse(boolean success, String requestID) {
        super(ESRequestType.ENQUEUE_CHANGE, success);
        _requestID = requestID;
    }

    public String getRequestID() {
        return _requestID;
    }
}
