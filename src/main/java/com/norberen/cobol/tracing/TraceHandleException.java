package com.norberen.cobol.tracing;

/**
 * Thrown when a numeric tracer handle is outside the list of added tracers.
 */
public class TraceHandleException extends TraceException {

	private static final long serialVersionUID = 7212105027175622479L;

	/// <summary>
    /// Creates a new TraceHandleException
    /// </summary>
    public TraceHandleException()
    {
    }

    /// <summary>
    /// Creates a new TraceHandleException with the given message
    /// </summary>
    public TraceHandleException(String msg)
    {
        super(msg);
    }
}
