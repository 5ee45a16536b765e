/*
 * Unchecked exception carrying only a message, for calling-convention failures.
 */
package com.norberen.cobol.program;

public class COBOLCallingConventionException extends RuntimeException {

	public COBOLCallingConventionException(String message) {
		super(message);
	}
}
