package com.norberen.cics.client.transport;

/**
 * Exception generated from the connector
 * 
 */
public class BINPClientException extends BINPException {
	/**
	 * Kept apart from BINPApplicationException so callers can tell the two sources of error apart.
	 */
	public BINPClientException(String message) {
		super(message);
	}
}
