/*
 * Reply to a change-lock request: a three-value outcome plus a request ID, typed ENQUEUE_CHANGE.
 * It extends AbstractESResponse directly rather than AbstractBooleanResponse, because the outcome
 * is not a plain boolean.
 */
package com.norberen.dtools.components.esrequest.returns.complexresponse;

import com.norberen.dtools.components.esrequest.returns.ESRequestType;
import com.norberen.dtools.components.esrequest.returns.commonresponse.AbstractESResponse;

/**
 * The result of a changeLock request contains an enum from ChangeLockResponseValue
 */
public class ESChangeLockResponse extends AbstractESResponse {

    private final String _requestID;
    private final ChangeLockResponseValue _lockResponseValue;

    public ESChangeLockResponse(ChangeLockResponseValue lockResponseValue,
                                String requestID) {
        super(ESRequestType.ENQUEUE_CHANGE);
        _requestID = requestID;
        _lockResponseValue = lockResponseValue;
    }


    public ChangeLockResponseValue getChangeLockValue() {
        return _lockResponseValue;
    }

    public String getRequestID() {
        return _requestID;
    }

    /**
     * Callers branch on these three values instead of on a success flag; FAIL is the only value
     * whose name marks failure.
     */
    public enum ChangeLockResponseValue {
        SUCCESS_LOCK_CHANGED,
        NO_CHANGE_BUT_RETAIN_LOCK_WITH_NEW_ID,
        FAIL

    }
}
