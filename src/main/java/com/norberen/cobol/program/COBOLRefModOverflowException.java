package com.norberen.cobol.program;

/**
 * Thrown when a reference modification exceeds the bounds of the data item being modified.
 */
public class COBOLRefModOverflowException extends COBOLCompilerException {
	private static final long serialVersionUID = -3916043410215654254L;

	/**
	 * The message always comes from CompilerError.RefModOverflow. This class adds no state.
	 */
	public COBOLRefModOverflowException() {
		super(CompilerError.RefModOverflow);
	}

	
}
