package com.norberen.openesql;

/**
 * The purpose of the OpenESQLException class is to hold SQL-specific error data.
 */
public class OpenESQLException extends Exception {
	private static final long serialVersionUID = 1L;
	public int SQLCode;			/** The vendor/implementation-specific error code.*/
	public String SQLMessage; 	/** The error message and/or internal error trace associated with the exception.*/
	public String SQLState;		/** The ANSI standard SQL state error message/code.*/
	
	/**
	 * Initializes a new instance of the OpenESQLException class.
	 * @param SQLCode - A vendor/implementation-specific error code.
	 * @param SQLMessage - The error message and/or internal error trace associated with the exception.
	 * @param SQLState - The ANSI standard SQL state error message/code.
	 */
	public OpenESQLException(int SQLCode, String SQLMessage, String SQLState) {
		// The no-argument super() leaves getMessage() null, so the error text is only in
		// SQLMessage, with SQLCode and SQLState beside it.
		super();
		this.SQLCode = SQLCode;
		this.SQLMessage = SQLMessage;
		this.SQLState = SQLState;
	}
}
