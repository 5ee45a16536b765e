package com.norberen.cobol.program;

/**
 * Thrown when a GO TO target cannot be found.
 */
public class COBOLMissingGotoTargetException extends COBOLCompilerException {
	private static final long serialVersionUID = 5660847808794614819L;

	/**
	 * The message always comes from CompilerError.MissingGotoTarget. This class adds no state.
	 */
	public COBOLMissingGotoTargetException() {
		super(CompilerError.MissingGotoTarget);
	}

	
}
