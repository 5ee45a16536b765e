package com.norberen.cics.connector.ccl;

/**
 * An exception thrown when the response was wrong and what exactly was wrong with the response.
 */
public class MalformedResponseException extends Exception {

	private String malformedMessage = null;

	public MalformedResponseException() {
		super();
	}

	public MalformedResponseException(String malformedMessage) {
		// The text is kept only in malformedMessage; getMessage() inherited from Exception returns
		// null.
		super();
		setMalformedMessage(malformedMessage);
	}

	public String getMalformedMessage() {
		return malformedMessage;
	}

	public void setMalformedMessage(String malformedMessage) {
		this.malformedMessage = malformedMessage;
	}
	
}
