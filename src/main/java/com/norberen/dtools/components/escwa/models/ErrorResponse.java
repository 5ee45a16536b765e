/*
 * A plain holder for the four text parts of an error reply: title, message, code and additional
 * information. The code is a String, so nothing is parsed or checked here.
 */
package com.norberen.dtools.components.escwa.models;

public class ErrorResponse {
  private String ErrorTitle;
  private String ErrorMessage;
  private String ErrorCode;
  private String AdditionalInfo;

  public String getErrorTitle() {
    return ErrorTitle;
  }

  /**
   * The capitalised field needs no "this." because the parameter differs in case; a parameter
   * named exactly like the field would make this a self-assignment.
   */
  public void setErrorTitle(String errorTitle) {
    ErrorTitle = errorTitle;
  }

  public String getErrorMessage() {
    return ErrorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    ErrorMessage = errorMessage;
  }

  public String getErrorCode() {
    return ErrorCode;
  }

  public void setErrorCode(String errorCode) {
    ErrorCode = errorCode;
  }

  public String getAdditionalInfo() {
    return AdditionalInfo;
  }

  public void setAdditionalInfo(String additionalInfo) {
    AdditionalInfo = additionalInfo;
  }
}
