/*
 * Abstract base for transport errors. It holds a message and an optional cause, plus an error
 * message, code, class, type and debug text that stay null or zero until a setter fills them. The
 * overrides of initCause, getCause and the printStackTrace methods only pass through to the
 * superclass.
 */
package com.norberen.cobol.connector.transport;

import com.norberen.cobol.CobolException;

import java.io.PrintStream;
import java.io.PrintWriter;

public abstract class BINPException extends CobolException {
   /**
    * Creates a new BINPException with the given message
    */
   public BINPException(String s) {
      super(s);
   }

   /**
    * The cause is attached after super(s) because the superclass is only given the message here.
    */
   public BINPException(String s, Throwable cause) {
      super(s);
      initCause(cause);
   }
   
   public Throwable initCause(Throwable cause) {
      return super.initCause(cause);
   }

   public Throwable getCause() {
      return super.getCause();
   }
   public void printStackTrace(PrintWriter printWriter) {
      super.printStackTrace(printWriter);
   }
   public void printStackTrace() {
		super.printStackTrace();
   }
   public void printStackTrace(PrintStream printStream) {
		super.printStackTrace(printStream);
   }

   /**
    * Kept apart from the message given to the constructor; nothing in this class copies one into
    * the other.
    */
   private String errorMessage;
   private int errorCode;
   private String errorClass;

   private String debugInfo;

   /**
    * errorType is a short, while errorCode is an int; both read as 0 if never set.
    */
   private short errorType;

   public void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public String getErrorMessage() {
      return errorMessage;
   }

   public void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
   }

   public int getErrorCode() {
      return errorCode;
   }

   public void setErrorClass(String errorClass) {
      this.errorClass = errorClass;
   }

   public String getErrorClass() {
      return errorClass;
   }

   public void setErrorType(short errorType) {
      this.errorType = errorType;
   }

   public short getErrorType() {
      return errorType;
   }

   public void setDebugInfo(String debugInfo) {
      this.debugInfo = debugInfo;
   }

   public String getDebugInfo() {
      return debugInfo;
   }

}
