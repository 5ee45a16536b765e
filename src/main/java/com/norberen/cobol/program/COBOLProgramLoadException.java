/*
 * Runtime exception that keeps the name of the program involved in programName. It also passes the
 * name up as the bracketed supplementary text of the error message, so the name appears in both
 * places.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

/**
 * For internal use.
 */
public class COBOLProgramLoadException extends COBOLRuntimeException {
	private static final long serialVersionUID = -3064271532343704129L;

	public final String programName;
	
	public COBOLProgramLoadException(RunUnit runUnit, int error, String programName) {
		super(runUnit, error, programName);
		this.programName = programName;
	}

	public COBOLProgramLoadException(RunUnit runUnit, int error, Throwable t, String programName) {
		super(runUnit, error, t, programName);
		this.programName = programName;
	}

}
