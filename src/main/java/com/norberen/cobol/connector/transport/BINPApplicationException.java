package com.norberen.cobol.connector.transport;

/*****************************************************************
 * The superclass of all exceptions that can be raised
 * as a result of a processing error somewhere within the server.
 *
 * @see BINPApplicationGeneratedException
 * @see BINPClientException
 *****************************************************************/

public class BINPApplicationException extends BINPException {

  /**
   * Creates a new instance of ApplicationException
   *
   * @param message the exception message
   */
  public BINPApplicationException(String message) {
    // Only the message is set. Code, class and type stay at their defaults until the BINPException
    // setters are called.
    super(message);
  }
}
