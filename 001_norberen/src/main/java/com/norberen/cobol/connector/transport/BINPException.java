package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;

import java.io.PrintStream;
import java.io.PrintWriter;

/*****************************************************************
 * The superclass of all exceptions that can be raised
 * as a result of the a processing error within the client routines or with
 * in the server running a procedure.
 *
 * @see BINPApplicationException
 * @see BINPClientException
 *****************************************************************/
public abstract class BINPException extends CobolException {

  /**
   * Creates a new instance of BINPException
   *
   * @param message the exception message
   */
  public BINPException(String message) {
    super(message);
  }
  
  /**
   * Creates a new instance of BINPException
   *
   * @param message the exception message
   * @param cause the cause of this exception
   */
  public BINPException(String message, Throwable cause) {
    // A cause can be set only once. Calling initCause again on this instance throws
    // IllegalStateException.
    super(message);
    initCause(cause);
  }
  
  /**
   * Sets the cause for this exception
   * @param cause
   * @return Throwable - exception
   */
  public Throwable initCause(Throwable cause) {
    // Overrides only delegate to Throwable and add no behaviour.
    return super.initCause(cause);
  }
  
  
  /**
   * Return the cause for this exception
   * @return Throwable the cause
   */
  public Throwable getCause() {
    return super.getCause();
  }

  /**
  * Print the stack trace to the given writer
  */
  public void printStackTrace(PrintWriter writer) {
    super.printStackTrace(writer);
  }

  /**
  * Print the stack trace to stderr
  */
  public void printStackTrace() {
    super.printStackTrace();
  }

  public void printStackTrace(PrintStream stream) {
    super.printStackTrace(stream);
  }



  /**
   * No constructor sets these details. Callers fill them after creating the exception.
   */
  public void setErrorMessage(String errorMessage){
    this.errorMessage=errorMessage;
  }
  
  public String getErrorMessage(){
    return errorMessage;
  }

  public void setErrorCode(int errorCode){
    this.errorCode=errorCode;
  }

  public int getErrorCode(){
    return errorCode;
  }

  public void setErrorClass(String errorClass){
    this.errorClass=errorClass;
  }

  public String getErrorClass(){
    return errorClass;
  }

  /**
   * The type is a short, unlike the int error code.
   */
  public void setErrorType(short errorType){
    this.errorType=errorType;
  }

  public short getErrorType(){
    return errorType;
  }

  public void setDebugInfo(String debugInfo){
    this.debugInfo=debugInfo;
  }

  public String getDebugInfo(){
    return debugInfo;
  }

  /**
   * Strings are null, and code and type are 0, until the setters run.
   */
  private String errorMessage;
  private int errorCode;
  private String errorClass;
  private String debugInfo;
  private short errorType;
}
