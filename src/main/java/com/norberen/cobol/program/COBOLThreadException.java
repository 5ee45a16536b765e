/*
 * Plain unchecked exception with no message, cause or error number.
 */
package com.norberen.cobol.program;

public class COBOLThreadException extends RuntimeException {
	private static final long serialVersionUID = -7676839176011294152L;
	
	public COBOLThreadException() {}

}
