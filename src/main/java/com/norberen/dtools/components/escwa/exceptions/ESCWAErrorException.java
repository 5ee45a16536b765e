/*
 * An unchecked exception that wraps an error reply payload, so callers need not declare it.
 */
package com.norberen.dtools.components.escwa.exceptions;

import com.norberen.dtools.components.escwa.models.ErrorResponse;

public class ESCWAErrorException extends RuntimeException {
  private ErrorResponse _response;

  /**
   * The implicit no-argument superclass constructor runs here, so getMessage() returns null and
   * the details live only in the response.
   */
  public ESCWAErrorException(ErrorResponse errorResponse) {
    this._response = errorResponse;
  }

  public ErrorResponse getResponse() {
    return _response;
  }
}
