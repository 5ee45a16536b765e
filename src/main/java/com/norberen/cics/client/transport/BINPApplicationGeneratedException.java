package com.norberen.cics.client.transport;

/**
 * Application has raised an exception 
 * 
 */
public class BINPApplicationGeneratedException extends BINPApplicationException {

	/**
	 * Same message handling as its parent; only the type differs, so callers can catch it
	 * separately.
	 */
	public BINPApplicationGeneratedException(String message) {
		super(message);
	}
}
