/*
 * A trace exception that can be built with or without a message and adds no state.
 */
package com.norberen.cobol.tracing;

public class TracePropertyException extends TraceException {

	private static final long serialVersionUID = 2910603805122696079L;

	public TracePropertyException() {
		super();
	}
	
	public TracePropertyException(String message) {
		super(message);
	}
}
