/*
 * Common base for the ES responses, holding only the request type; each subclass passes its own
 * fixed type to this constructor.
 */
package com.norberen.dtools.components.esrequest.returns.commonresponse;

import com.norberen.dtools.components.esrequest.returns.ESRequestType;

public class AbstractESResponse {

    private final ESRequestType _type;

    public AbstractESResponse(ESRequestType type) {
        _type = type;
    }

    public ESRequestType getType() {
        return _type;
    }

}
