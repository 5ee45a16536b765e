package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

/**
 * COBOL-callable accept/display (X'AF') routine, forwarded to the native entry point of the same
 * name as ScreenAPI does for the screen routines.
 */
@Callable
public class ADISAPI extends SystemProgram {

	private IProcedurePointer npCBL_XAF;

	@Callable
	public synchronized int CBL_XAF(Reference function, Reference parameter) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		if (npCBL_XAF == null) {
			npCBL_XAF = RuntimePlatform.getNativeProcedurePointer("CBL_XAF", ru); //$NON-NLS-1$
			if (npCBL_XAF == null) {
				throw new COBOLRuntimeException(ru, 107, "Native CBL_XAF not found"); //$NON-NLS-1$
			}
		}
		Object[] params = { function, parameter };
		return (int) npCBL_XAF.call(0, params);
	}
}
