/*
 * Sends each trace line from the tracing wrapper to a logger, prefixed with the connection's trace
 * number, or to standard out when no logger was obtained.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;

import java.io.Serializable;
import java.util.StringTokenizer;

public class TraceToLog4JTransport extends TraceTransport implements
    LocalTransactionConnector, XATransactionConnector, Serializable {
  
    /**
     * Static, so a single lock serialises output from every instance and the lines of one
     * multi-line message stay together.
     */
    private static transient Object syncObject = new Object();
    static RALogger cat = LoggerFactory.getLogger(TraceTransport.class,true);
               
    public TraceToLog4JTransport () {
    }
  
    public void println(String message) {      
        synchronized(syncObject) {
            // Splits on newline only: empty lines are skipped by the tokenizer, and a carriage
            // return stays part of its line.
            StringTokenizer token = new StringTokenizer(message, "\n", false);
            
            while (token.hasMoreElements()) {
                String mess = token.nextToken();
                if (cat != null) {
                    cat.info(super.getTraceNumber() + ":" + mess); 
                } else {
                    System.out.println("TRACE:" + super.getTraceNumber() + ":" + mess);
                }
            }
        }
    }
}
