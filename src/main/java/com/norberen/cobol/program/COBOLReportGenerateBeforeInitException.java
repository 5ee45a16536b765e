/*
 * Internal exception whose message reports a report GENERATE attempted before initialisation.
 */
package com.norberen.cobol.program;

public class COBOLReportGenerateBeforeInitException extends COBOLCompilerException {
	private static final long serialVersionUID = -319942100417988254L;
	
	public COBOLReportGenerateBeforeInitException() {
		super(CompilerError.ReportGenerateBeforeInit);
	}

}
