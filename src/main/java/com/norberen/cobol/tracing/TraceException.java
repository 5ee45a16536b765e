package com.norberen.cobol.tracing;

/**
 * Unchecked base for tracing errors, so throwing methods need not declare them.
 */
public class TraceException extends java.lang.RuntimeException {

	private static final long serialVersionUID = 764674308608261879L;
	protected String exceptionMessage;

    /// <summary>
    /// Creates a new TraceException
    /// </summary>
    public TraceException() { 
    	// Without a message, exceptionMessage takes getMessage(), which is null unless a subclass
    	// overrides it.
    	exceptionMessage = getMessage();
    }

    /// <summary>
    /// Creates a new TraceException with the given message
    /// </summary>
    public TraceException(String msg) {
        super(msg);
        this.exceptionMessage = msg;
    }
    
    /// <summary>
    /// Creates a new TraceException with the given message and cause
    /// </summary>
    public TraceException(String msg, Exception inner) {
        super(msg, inner);
        this.exceptionMessage = msg;
    }
}
