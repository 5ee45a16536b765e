package com.norberen.cics.client.transport;

import java.io.Serializable;

/**
 * Class used to trace calls to CICS - in addition traces packet data to stdout
 */
public class TraceBINPToStdOut extends TraceToStdOutTransport implements LocalTransactionConnector, XATransactionConnector, BINPAuditor, Serializable
{
    public TraceBINPToStdOut()
    {
        // This turns on packet data tracing on top of the normal call trace.
        super.setTraceBINP( true );
    }
}
