package com.norberen.cobol.connector.transport;

/*****************************************************************
 * The superclass of all exceptions that can be raised
 * as a result of the a processing error within the client
 *
 * @see BINPApplicationException
 *****************************************************************/
public class BINPClientException extends BINPException {

  /**
   * Creates a new instance of ClientException
   *
   * @param message the exception message
   */
  public BINPClientException(String message) {
    // Message only. Error code and type remain zero until set.
    super(message);
  }
}
