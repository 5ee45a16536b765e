package com.norberen.cobol.tracing;

/**
 * A runtime exceptions with an error number property.
 * 
 */
public class CTFRuntimeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a runtime exception for the requested error
	 * number.
	 * 
	 * @param errorNumber
	 *            the error number associated with this exception
	 */
	public CTFRuntimeException(final int errorNumber)
	{
		// The message carries only the number; code that branches on the error should use
		// getErrorNumber rather than parse the text.
		super("Internal exception: " + errorNumber);
		this.errorNumber = errorNumber;
	}

    /**
     * Creates a runtime exception for the requested error
     * number.
     * 
     * @param errorNumber
     *            the error number associated with this exception
     * @param cause
     *            the original cause of this exception
     */
    public CTFRuntimeException(final int errorNumber, final Throwable cause)
    {
        // Same as above, with the underlying failure kept as the cause.
        super("Internal exception: " + errorNumber, cause);
        this.errorNumber = errorNumber;
    }

    /**
	 * An error number associated with this exception
	 * 
	 * @return the error number associated with this exception
	 */
	public int getErrorNumber() {
		return errorNumber;
	}

	/** error number associated with this exception */
	private int errorNumber;
}
