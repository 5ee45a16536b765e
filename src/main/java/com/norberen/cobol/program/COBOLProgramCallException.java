/*
 * Program-load exception for failed calls. Its constructors only reorder the arguments so that the
 * program name also becomes the parent's supplementary message text.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

public class COBOLProgramCallException extends COBOLProgramLoadException {
	private static final long serialVersionUID = -7905419627779202671L;

	public COBOLProgramCallException(RunUnit runUnit, int error, String programName, Throwable t) {
		super(runUnit, error, t, programName);
	}

	public COBOLProgramCallException(RunUnit runUnit, int error, String programName) {
		super(runUnit, error, programName);
	}


}
