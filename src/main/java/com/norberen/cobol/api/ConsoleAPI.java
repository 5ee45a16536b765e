/*
 * Exposes console routines callable from COBOL: one writes the bell control character (0x07) to
 * standard output, and the other three always fail with runtime error 107 on the current run unit.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

@Callable
public class ConsoleAPI extends SystemProgram {

	
	@Callable
	public void CBL_XE5() {
		System.out.print((char)0x07);
		// Flushing sends the bell at once instead of leaving it buffered.
		System.out.flush();
	}
	
	@Callable
	public int CBL_X82(Reference reference) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
	}
	
	@Callable
	public int CBL_XD9(Reference reference) {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
	}
	
	@Callable
	public int CBL_XE4() {
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
	}

	
}
