/*
 * Internal exception for subscript overflow that, when created, also sets error code 153 on the
 * current run unit or a default one.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

public class COBOLSubscriptOverflowException extends COBOLCompilerException {
	private static final long serialVersionUID = -9047911279783492523L;

	public COBOLSubscriptOverflowException() {
		super(CompilerError.SubscriptOverflow);
		RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
		ru.errorCode = 153;
	}

	
}
