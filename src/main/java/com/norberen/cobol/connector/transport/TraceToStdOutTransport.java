package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * A <code>TraceToStdOutTransport</code> outputs debugging information about the communication
 * between the client and server to standard out.
 * <p>
 * The output includes:
 * <ul>
 * <li>creation of a <code>CobolConnection</code>
 * <li>connection initialization
 * <li>reading and setting connection properties
 * <li>transaction methods begin, commit and rollback support
 * <li>the parameters of the operation
 * <li>the pooling methods Activate and Passivate
 * </ul>
 *
 */
public class TraceToStdOutTransport extends TraceTransport implements
    LocalTransactionConnector, XATransactionConnector, Serializable {

    private static PrintWriter sysErr = null;    
    public final static String lineSeperator = System.getProperty("line.separator");
    
    static {
        // sysErr wraps System.out and serves here as the process-wide lock in println.
        sysErr = new PrintWriter(System.out);
    }
    
    /**
     * Splitting on both "\n" and "\r" means CRLF text yields no empty lines, because
     * StringTokenizer skips empty tokens. Each line is ended with the platform line separator.
     */
    public void println(String message) {
        synchronized(sysErr) {
            StringTokenizer token = new StringTokenizer(message, "\n\r", false);
            
            while (token.hasMoreElements()) {
                String mess = token.nextToken();
                System.out.print ("TRACE:" + super.getTraceNumber() + ":" + mess + lineSeperator);
            }
        }
    }
}
