/*
 * Internal exception whose message reports the Inspect reason, a mismatch in operand lengths.
 */
package com.norberen.cobol.program;

/**
 * For internal use.
 */
public class COBOLInspectException extends COBOLCompilerException {
	private static final long serialVersionUID = 5660847808794614819L;

	public COBOLInspectException() {
		super(CompilerError.Inspect);
	}

	
}
