/*
 * A trace exception whose message also serves as the component name that name() returns.
 */
package com.norberen.cobol.tracing;

public class TraceNameException extends TraceException {
	private static final long serialVersionUID = 5840172815574264637L;
	private String componentName;

	public TraceNameException(String message) {
		super(message);
		this.componentName = message;
	}

	public String name() {
		return componentName;
	}

}
