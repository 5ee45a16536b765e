package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.ErrorMessage;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Raised for COBOL file handling errors; the message and error number are taken from the file status area.
 */
public class COBOLFileHandlingException extends COBOLException {
	private static final long serialVersionUID = -3544574485181270225L;

	public COBOLFileHandlingException(String msg) {
		super(msg);
	}

	/**
	 * The message and the error number both come from the file status bytes at filestatusOffset.
	 * The run unit is the current one, or the default when none is current.
	 */
	public COBOLFileHandlingException(byte[] filestatusBuff, int filestatusOffset) {
		super(ErrorMessage.getFileError(filestatusBuff, filestatusOffset), ErrorMessage.getFileStatus(filestatusBuff, filestatusOffset, RunUnit.getCurrentRunUnitOrDefault()));
	}

	public COBOLFileHandlingException(int error) {
		super(error);
	}
}
