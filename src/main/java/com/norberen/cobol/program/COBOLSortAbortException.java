package com.norberen.cobol.program;

/**
 * Thrown when a sort is interrupted by the user program.
 */
public class COBOLSortAbortException extends COBOLCompilerException {
	private static final long serialVersionUID = 5660847808794614819L;

	/**
	 * The message always comes from CompilerError.SortAbort. This class adds no state.
	 */
	public COBOLSortAbortException() {
		super(CompilerError.SortAbort);
	}
	
}
