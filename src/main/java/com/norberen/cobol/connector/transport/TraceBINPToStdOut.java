package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import java.io.Serializable;

/**
 * Traces the calls to standard out like TraceToStdOutTransport, and in addition dumps every
 * message bundle sent and received (TraceBINPToStdOut:// and TraceBINP2ToStdOut://).
 */
public class TraceBINPToStdOut extends TraceToStdOutTransport implements
    LocalTransactionConnector, XATransactionConnector, Serializable {

    public TraceBINPToStdOut() {
        super.setTraceBINP(true);
    }
}
