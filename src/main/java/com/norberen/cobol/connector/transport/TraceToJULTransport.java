/*
 * Writes trace text through a logger obtained from LoggerFactory, one record per line.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cics.client.transport.LocalTransactionConnector;
import com.norberen.cics.client.transport.XATransactionConnector;

import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 *
 * This Transport will trace to JUL 
 * 
 */

public class TraceToJULTransport extends TraceTransport implements LocalTransactionConnector,XATransactionConnector, Serializable {

    /**
     * The lock is static, so concurrent println calls from any instance do not interleave their
     * lines.
     */
    private static transient Object	syncObject = new Object();
    static RALogger cat = LoggerFactory.getLogger(TraceTransport.class,true);
 
   public void println(String txt) {
    	synchronized(syncObject){
	        // Splits on newlines without returning them, so "a\nb" gives two records prefixed with
	        // getTraceNumber(); empty lines produce none.
	        StringTokenizer st = new StringTokenizer(txt, "\n", false);
	        while(st.hasMoreElements()) {
	          String nextToken = st.nextToken();
	          if (cat != null) {
	        	  cat.info(super.getTraceNumber() + ":" + nextToken);
	          } else {
	        	  System.out.println("TRACE:" + super.getTraceNumber() + ":" + nextToken);
	          }
	        }
      }
    }
}
