/*
 * Carries a numeric error in the inherited error field.
 */
package com.norberen.cobol.program;

public class COBOLSyncException extends COBOLException {
	private static final long serialVersionUID = -7155408400778764295L;

	public COBOLSyncException(int error) {
		super(error);
	}

}
