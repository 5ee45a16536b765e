/*
 * Trace transport that writes each line of a message at info level to a logger, prefixed with the
 * trace number, and falls back to standard output with a "TRACE:" prefix when no logger was
 * obtained.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cobol.connector.logging.LoggerFactory;
import com.norberen.cobol.connector.logging.RALogger;

public class TraceToLog4JTransport extends TraceTransport implements LocalTransactionConnector, XATransactionConnector, java.io.Serializable{

    private static transient Object syncObject = new Object();

    static Class traceTransportClass;

    /**
     * The logger is obtained for TraceTransport, resolved once into the static field declared
     * above.
     */
    static RALogger cat = LoggerFactory.getLogger(traceTransportClass == null ? (traceTransportClass = classForName("com.norberen.cobol.connector.transport.TraceTransport")) : traceTransportClass, true);

    public void println(String message){

        // One static lock for all instances keeps the lines of one message together.
        synchronized(syncObject){

            // Splits on "\n" only; StringTokenizer drops empty lines.
            java.util.StringTokenizer token = new java.util.StringTokenizer(message, "\n", false);

            while (token.hasMoreElements()){

                String mess = (String)token.nextToken();

                if (cat != null){
                    cat.info(super.getTraceNumber() + ":" + mess);
                }
                else{
                    System.out.println("TRACE:" + super.getTraceNumber() + ":" + mess);
                }
            }
        }
    }
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      }
       catch(ClassNotFoundException e) {
         throw new java.lang.NoClassDefFoundError(e.getMessage());
       }
    }
}
