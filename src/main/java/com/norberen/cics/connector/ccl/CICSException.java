package com.norberen.cics.connector.ccl;

/**
 * Placeholder for any exceptions being thrown.
 */
public class CICSException extends Exception
{
    
    /**
     * Default constructor.
     */
    public CICSException()
    {
    }

    /**
     * General constructor that takes an Exception object.
     * @param exception Exception raised in the mainframe CCL library.
     */
    public CICSException(Exception exception)
    {
        // Takes over the message and cause of the argument, not the argument itself as the cause.
        // A null argument throws NullPointerException.
        super(exception.getMessage(), exception.getCause());
        this.setStackTrace(exception.getStackTrace());       // re-attach the original stack trace
    }

    /**
     * Constructor that takes a raised exception in the form of a String.
     * @param message The exception generated in the mainframe CCL library
     */
    public CICSException(String message)
    {
        super(message);
    }
    
}
