package com.norberen.cobol.tracing;

/**
 * Thrown when a property holds the other kind of value or cannot be read as an integer.
 */
public class TraceFormatException extends TraceException {

	private static final long serialVersionUID = -7057674127891631097L;

	/// <summary>
    /// Creates a new TraceFormatException
    /// </summary>
    public TraceFormatException()
    {
    }

    /// <summary>
    /// Creates a new TraceFormatException with the given message
    /// </summary>
    public TraceFormatException(String msg)
    {
        super(msg);
    }
}
