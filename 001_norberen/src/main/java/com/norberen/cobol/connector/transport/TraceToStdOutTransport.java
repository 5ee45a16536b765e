package com.norberen.cobol.connector.transport;

import java.io.Serializable;

/**
* Class sends all debug to the system out.
*/
public class TraceToStdOutTransport extends TraceTransport implements LocalTransactionConnector, XATransactionConnector, Serializable {

  private static java.io.PrintWriter sysErr = null;
  public static final String lineSeperator = System.getProperty("line.separator");

  static {
      sysErr = new java.io.PrintWriter(System.out);
  }

  /**
   * Method prints the string passed.
   *
   * One line per token.
   */
  public void println(String message){

      // sysErr serves only as a shared static lock so concurrent messages do not interleave; the
      // output itself goes to System.out.
      synchronized(sysErr){

          // Splitting on both "\n" and "\r" makes "a\r\nb" print as two lines with no blank line
          // between.
          java.util.StringTokenizer token = new java.util.StringTokenizer(message, "\n\r", false);

          while (token.hasMoreElements()){

              String mess = (String)token.nextToken();

              System.out.print("TRACE:" + super.getTraceNumber() + ":" + mess + lineSeperator);
          }
      }
  }

}
