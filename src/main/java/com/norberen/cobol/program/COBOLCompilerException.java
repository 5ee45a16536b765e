/*
 * Exception that carries one of a fixed set of internal failure reasons, each subclass passing its
 * CompilerError to the constructor. getMessage ignores any superclass message and returns
 * "CompilerError: " followed by the reason's text. The reason must be non-null, or getMessage
 * throws NullPointerException. The implicit no-argument COBOLException constructor leaves the
 * category at CAT_RUNTIME.
 */
package com.norberen.cobol.program;

/**
 * For internal use.
 */
public class COBOLCompilerException extends COBOLException {
	private static final long serialVersionUID = -4700175642963272292L;

	protected static enum CompilerError {
		SubscriptOverflow("Subscript Overflow"),
		RefModOverflow("Reference Modificiation Overflow"),
		MissingGotoTarget("Missing Goto Target"),
		ReportGenerateBeforeInit("Report Generate before init"),
		ThreadError("Thread Error"),
		Inspect("Inspect Operand Length Mismatch"),
		EnumConversion("Invalid conversion to enum type"),
		SortAbort("Sort interrupted by user program"),
		DebugBreak("CBL_DEBUGBREAK encountered");
		
		private String message;
		
		private CompilerError(String message) {
			this.message = message;
		}
		
		public String getMessage() {
			return message;
		}
	}
	
	public COBOLCompilerException(CompilerError reason) {
		this.reason = reason;
	}

	private CompilerError reason;
	
	public String getMessage() {
		return "CompilerError: " + reason.getMessage();
	}

	
}
