/*
 * Success-or-failure reply to a dequeue request, typed DEQUEUE, with no other data.
 */
package com.norberen.dtools.components.esrequest.returns.booleanresponse;

import com.norberen.dtools.components.esrequest.returns.ESRequestType;

public class ESDequeueResponse extends AbstractBooleanResponse {

    public ESDequeueResponse(boolean success) {
        super(ESRequestType.DEQUEUE, success);
    }
}
