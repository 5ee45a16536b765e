/*
 * Base class for responses that come down to success or failure, adding a fixed flag to the
 * request type held by AbstractESResponse.
 */
package com.norberen.dtools.components.esrequest.returns.booleanresponse;

import com.norberen.dtools.components.esrequest.returns.ESRequestType;
import com.norberen.dtools.components.esrequest.returns.commonresponse.AbstractESResponse;

public class AbstractBooleanResponse extends AbstractESResponse {

    /**
     * The field is public and final, so callers can read it directly as well as through
     * wasSuccessful.
     */
    public final boolean _success;


    public AbstractBooleanResponse(ESRequestType type, boolean success) {
        super(type);
        _success = success;
    }

    public boolean wasSuccessful() {
        return _success;
    }
}
