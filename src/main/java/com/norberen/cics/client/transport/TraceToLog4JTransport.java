/*
 * Sends trace text to a logger from LoggerFactory, writing one info entry per line prefixed with
 * the trace number, and prints to standard output with a "TRACE:" prefix when no logger was
 * returned.
 */
package com.norberen.cics.client.transport;

import com.norberen.cics.client.logging.LoggerFactory;
import com.norberen.cics.client.logging.RALogger;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Traces as normal but passes trace information into LOG4j if found on classpath
 */
public class TraceToLog4JTransport extends TraceTransport implements LocalTransactionConnector, XATransactionConnector, Serializable
{
    /**
     * Static lock shared by all instances, so the lines of one message are not interleaved with
     * another's.
     */
    private static transient Object syncObject = new Object();

    static RALogger cat = LoggerFactory.getLogger(TraceTransport.class, true);

    public TraceToLog4JTransport(){}

    public void println( String message )
    {
        synchronized( syncObject )
        {
            {
                // Splits on "\n" only and drops empty lines; "a\n\nb" with trace number 3 logs
                // "3:a" and "3:b".
                StringTokenizer token=new StringTokenizer( message, "\n", false );
                while ( token.hasMoreElements() )
                {
                    String mess = token.nextToken();
                    if ( cat != null ) cat.info( super.getTraceNumber()+":"+mess);
                    else System.out.println("TRACE:"+super.getTraceNumber()+":"+mess);
                }
            }
        }
    }
}
