package com.norberen.cobol.program;

@SuppressWarnings("serial")
/**
 * Thrown when CBL_DEBUGBREAK is encountered.
 */
public class COBOLDebugBreakException extends COBOLCompilerException {

	/**
	 * The message always comes from CompilerError.DebugBreak. This class adds no state.
	 */
	public COBOLDebugBreakException() {
		super(CompilerError.DebugBreak);
	}

	
}
