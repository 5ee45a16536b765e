package com.norberen.cics.client.transport;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Trace sent to std out (only)
 */
public class TraceToStdOutTransport extends TraceTransport implements LocalTransactionConnector, XATransactionConnector,Serializable
{
    private static PrintWriter sysErr = null;

    static
    {
        //shared object used to serialize trace output
        sysErr = new PrintWriter( System.out );
    }

    public static final String lineSeperator = System.getProperty("line.separator");

    public TraceToStdOutTransport()
    {
    }

    /**
     * add  line to the Log
     * @param newLine the string new line to add to the trace display
     */
    public void println(String newLine)
    {
        // The lock is shared by all instances so that the lines of one message stay together on
        // stdout.
        synchronized( sysErr )
        {
            {
                // Splitting on both CR and LF drops the empty pieces from CRLF endings; each line
                // gets the trace prefix and the platform separator.
                StringTokenizer token=new StringTokenizer( newLine, "\n\r", false );
                while ( token.hasMoreElements() )
                {
                    String mess = token.nextToken();
                    System.out.print( "TRACE:"+super.getTraceNumber()+":"+mess + lineSeperator );
                }
            }
        }
    }
}
