/*
 * Signals an error reply tied to one of three resource kinds. It carries both that kind and the
 * error payload kept by the parent exception.
 */
package com.norberen.dtools.components.escwa.exceptions;

import com.norberen.dtools.components.escwa.models.ErrorResponse;

public class ESCWAAuthException extends ESCWAErrorException {
  public enum ESCWAAuthErrorResource {
    ESCWA,
    MFDS,
    REGION
  }

  private ESCWAAuthErrorResource _resource;

  public ESCWAAuthException(ESCWAAuthErrorResource resource, ErrorResponse errorResponse) {
    super(errorResponse);
    this._resource = resource;
  }

  public ESCWAAuthErrorResource getResource() {
    return this._resource;
  }
}
