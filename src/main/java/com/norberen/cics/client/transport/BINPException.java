package com.norberen.cics.client.transport;

import com.norberen.cobol.CobolException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Base exception of the BINP transport, carrying the error details
 * reported for a failed request.
 */
public abstract class BINPException extends CobolException {

	/**
	 * The error fields are filled by setters after construction; strings stay null and numbers 0
	 * until set.
	 */
	private String errorMessage;

	private int errorCode;

	private String errorClass;

	private String debugInfo;

	private short errorType;

	public BINPException(String message) {
		super(message);
	}

	public BINPException(String message, Throwable cause) {
		super(message);
		// The cause is attached separately because the base is built from the message only;
		// Throwable allows initCause just once.
		super.initCause(cause);
	}

	public Throwable initCause(Throwable cause) {
		return super.initCause(cause);
	}

	public Throwable getCause() {
		return super.getCause();
	}

	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
	}

	/**
	 * These overrides only delegate, so behaviour is that of CobolException.
	 */
	public void printStackTrace() {
		super.printStackTrace();
	}

	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);
	}

	/**
	 * @param errorMessage
	 *            The errorMessage to set.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @return Returns the errorMessage.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorCode
	 *            The errorCode to set.
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return Returns the errorCode.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorClass
	 *            The errorClass to set.
	 */
	public void setErrorClass(String errorClass) {
		this.errorClass = errorClass;
	}

	/**
	 * @return Returns the errorClass.
	 */
	public String getErrorClass() {
		return errorClass;
	}

	/**
	 * @param errorType
	 *            The errorType to set.
	 */
	public void setErrorType(short errorType) {
		this.errorType = errorType;
	}

	/**
	 * @return Returns the errorType.
	 */
	public short getErrorType() {
		return errorType;
	}

	/**
	 * @param debugInfo
	 *            The debugInfo to set.
	 */
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	/**
	 * @return Returns the debugInfo.
	 */
	public String getDebugInfo() {
		return debugInfo;
	}



}
