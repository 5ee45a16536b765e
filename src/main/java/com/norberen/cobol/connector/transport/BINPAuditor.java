package com.norberen.cobol.connector.transport;

/*****************************************************************
 * <p>This interface allows javaEE transmitted data to be audited using any
 *     auditing process (written in any language you want)
 *
 *****************************************************************/
public interface BINPAuditor {
  /**
   * This is called when the message has been "written" to the transport
   * layer so that it can be reconstructed
   * @param persistantHeader the data that needs to be reallocated in order to process the messages
   * @param sessionHeader the session specific information required to process teh message
   * @param body the body of the message
   */
  public void sentMessage(byte[] persistantHeader, byte[] sessionHeader, String body);
  /**
  * This is called when the message has been "read" from the transport
  * layer so that it can be reconstructed
  * @param persistantHeader the data that needs to be reallocated in order to process the messages
  * @param sessionHeader the session specific information required to process teh message
  * @param body the body of the message
  */
 public void readMessage(byte[] persistantHeader, byte[] sessionHeader, String body);
}
