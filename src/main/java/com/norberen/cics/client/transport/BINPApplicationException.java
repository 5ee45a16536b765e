package com.norberen.cics.client.transport;

/**
 * Propagate the details of an exception thrown in the application
 * 
 */
public class BINPApplicationException extends BINPException {

	/**
	 * The message becomes the exception message through the BINP base class.
	 */
	public BINPApplicationException(String message) {
		super(message);
	}
}
