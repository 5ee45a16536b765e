/*
 * Builds the message for a numbered runtime error from the ErrorMessage text for the run unit.
 * Bracketed supplementary text, and the cause's message in parentheses on a new line, may follow.
 * The number is kept in the inherited error field. Each constructor then stores the number in the
 * run unit's errorCode and, when the trace level is not None, writes getMessage() to the trace.
 * The message is therefore complete before it is traced.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.ErrorMessage;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Generated after a runtime error.
 */
public class COBOLRuntimeException extends COBOLException {
	private static final long serialVersionUID = -7551279710189218416L;

	public COBOLRuntimeException(RunUnit runUnit, int errorNumber) {
		super(errorNumber, ErrorMessage.getErrorMessage(runUnit, errorNumber, 0));
		
		if (runUnit != null) {
			runUnit.errorCode = errorNumber;
			if(runUnit.rtsTrace().level != CTFTraceLevel.None) {
				runUnit.rtsTrace().writeError(errorNumber, getMessage());
			}
		}
	}
	
	public COBOLRuntimeException(RunUnit runUnit, int errorNumber, String supplementaryText) {
		super(errorNumber, ErrorMessage.getErrorMessage(runUnit, errorNumber, 0) + formatSupplementaryText(errorNumber, supplementaryText));
		if (runUnit != null) {
			runUnit.errorCode = errorNumber;
			if(runUnit.rtsTrace().level != CTFTraceLevel.None) {
				runUnit.rtsTrace().writeError(errorNumber, getMessage());
			}
		}
	}

	/**
	 * This constructor has no null check, so runUnit must be non-null. The supplementary text
	 * fills the format string of message supplementaryTextMessageNumber.
	 */
	public COBOLRuntimeException(RunUnit runUnit, int errorNumber, int supplementaryTextMessageNumber, String supplementaryText) {
		super(errorNumber, ErrorMessage.getErrorMessage(runUnit, errorNumber, 0) + " " + String.format(ErrorMessage.getMessage(runUnit, supplementaryTextMessageNumber), supplementaryText));
		
		runUnit.errorCode = errorNumber;
		if(runUnit.rtsTrace().level != CTFTraceLevel.None) {
			runUnit.rtsTrace().writeError(errorNumber, getMessage());
		}
	}

	public COBOLRuntimeException(RunUnit runUnit, int errorNumber, Throwable t) {
		super(errorNumber, ErrorMessage.getErrorMessage(runUnit, errorNumber, 0) + "\n(" + t.getMessage() + ")", t);
		
		if (runUnit != null) {
			runUnit.errorCode = errorNumber;
			if(runUnit.rtsTrace().level != CTFTraceLevel.None) {
				runUnit.rtsTrace().writeError(errorNumber, getMessage());
			}
		}
	}

	public COBOLRuntimeException(RunUnit runUnit, int errorNumber, Throwable t, String sText) {
		super(errorNumber, ErrorMessage.getErrorMessage(runUnit, errorNumber, 0) + formatSupplementaryText(errorNumber, sText) + "\n(" + t.getMessage() + ")", t);
		
		if (runUnit != null) {
			runUnit.errorCode = errorNumber;
			if(runUnit.rtsTrace().level != CTFTraceLevel.None) {
				runUnit.rtsTrace().writeError(errorNumber, getMessage());
			}
		}
	}
	
	public int getRuntimeErrorNumber() {
		return error;
	}
	
	public String toString() {
		return this.getClass().getName() + ": " + getMessage();
	}
	
	/**
	 * A null sText becomes empty, giving " []". For error 173, a single character that is not a
	 * letter or digit becomes lowercase hex padded to two digits, followed by the character, so
	 * "-" gives " [CBL_X2d or -]".
	 */
	private static String formatSupplementaryText(int errorNumber, String sText) {
		if (sText == null) {
			sText = "";
		}
		// 173: program not found
		if (errorNumber == 173) {
			if (sText.length() == 1) {
				char c = sText.charAt(0);
				if (!Character.isLetterOrDigit(c)) {
					sText = "CBL_X" + formatHex(c, 2) + " or " + c;
				}
			}
		}
		return " [" + sText + "]";
	}
	
	/**
	 * Left-pads the hex digits with zeros to at least d characters; longer values are not cut.
	 */
	private static String formatHex(int i, int d) {
		String s = Integer.toHexString(i);
		int d2 = d - s.length();
		for (int x = 0; x < d2; x++) {
			s = "0" + s;
		}
		return s;
	}

}
