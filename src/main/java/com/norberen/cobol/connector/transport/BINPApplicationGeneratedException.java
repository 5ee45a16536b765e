package com.norberen.cobol.connector.transport;

/*****************************************************************
 * An exception explicitly raised by a running application program
 * and passed back to the client.
 *
 * @see BINPApplicationException
 * @see BINPClientException
 *****************************************************************/

public class BINPApplicationGeneratedException extends BINPApplicationException {

  /**
   * Creates a new instance of BINPApplicationGeneratedException
   *
   * @param message the exception message
   */
  public BINPApplicationGeneratedException(String message) {
    // Carries just the message from the application. Error details are filled in later through the
    // inherited setters.
    super(message);
  }
}
