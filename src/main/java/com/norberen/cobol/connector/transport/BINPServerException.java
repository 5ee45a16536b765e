package com.norberen.cobol.connector.transport;

/*****************************************************************
 * Raised when the server reports an error of its own (error class
 * ERRSERVER...), or when its reply can not be read.
 *
 * @see BINPApplicationException
 * @see BINPClientException
 *****************************************************************/

public class BINPServerException extends BINPException {

  /**
   * Creates a new instance of BINPServerException
   *
   * @param message the exception message
   */
  public BINPServerException(String message) {
    super(message);
  }
}
