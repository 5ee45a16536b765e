/*
 * A BINPException signalling a server failure, built from a message only; callers add causes via
 * initCause.
 */
package com.norberen.cics.connector.transport;

import com.norberen.cics.client.transport.BINPException;

public class BINPServerException extends BINPException {
    public BINPServerException(String message) {
        super(message);
    }
}
