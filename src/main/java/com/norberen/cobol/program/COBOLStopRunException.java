package com.norberen.cobol.program;

import com.norberen.cobol.info.GetProperty;

/**
 * Thrown to carry out a STOP RUN, carrying the return code.
 */
public class COBOLStopRunException extends RuntimeException {
	/**
	 * Extends RuntimeException directly, so handlers that catch COBOLException do not intercept a
	 * STOP RUN.
	 */
	private static final long serialVersionUID = -5553805943577669240L;

	private int returnCode;
	public COBOLStopRunException(int returnCode, String msg) {
		super(msg);
		this.returnCode = returnCode;
	}
	public COBOLStopRunException(int returnCode) {
		this.returnCode = returnCode;
	}
	@GetProperty("ReturnCode")
	public int getReturnCode() {
		return returnCode;
	}
	
}
