/*
 * Raises runtime error 173 for a program that could not be found, normalising the name first. The
 * deprecated constructors look up the current run unit, or a default one, themselves.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Thrown when a requested program cannot be found.
 */
public class COBOLProgramNotFound extends COBOLProgramLoadException {
	private static final long serialVersionUID = -6456275328232025429L;

	@Deprecated
	public COBOLProgramNotFound(String programName) {
		this(RunUnit.getCurrentRunUnitOrDefault(), programName);
	}
	
	@Deprecated
	public COBOLProgramNotFound(String programName, Throwable t) {
		this(RunUnit.getCurrentRunUnitOrDefault(), programName, t);
	}
	
	public COBOLProgramNotFound(RunUnit runUnit, String programName, Throwable t) {
		super(runUnit, 173, t, getProgramName(programName));
	}
	
	public COBOLProgramNotFound(RunUnit runUnit, String programName) {
		super(runUnit, 173, getProgramName(programName));
	}
	
	/**
	 * Names longer or shorter than one character pass through unchanged. A one-character name
	 * stays only if it is a letter or digit and is not one of the listed codes. Otherwise it
	 * becomes CBL_X plus its uppercase hex code, so "-" gives CBL_X2D. A null name throws
	 * NullPointerException.
	 */
	private static String getProgramName(String programName) {
		if (programName.length() == 1) {
			boolean isCBL = false;
			char c = programName.charAt(0);
			switch(c) {
				case 0x8b:
				case 0x91:
				case 0xb0:
				case 0xb8:
				case 0xa7:
				case 0xaf:
				case 0xb4:
				case 0xd0:
				case 0xd7:
				case 0xd8:
				case 0xe1:
				case 0xf6:
					isCBL = true;
					break;
				default:
					break;
			}
			
			if (isCBL) {
				return String.format("CBL_X%X", Integer.valueOf(c));
			} else {
				if (Character.isLetterOrDigit(c)) {
					return programName;
				} else {
					return String.format("CBL_X%X", Integer.valueOf(c));
				}
			}
		} else {
			return programName;
		}
	}
	
}
