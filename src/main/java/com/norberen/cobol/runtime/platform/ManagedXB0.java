/*
 * Managed X'B0' provider: CBL_XB0 treats only function byte 0x0E as a no-op and rejects every
 * other function code with runtime error 107, while CBL_XB0_Result does nothing.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

public class ManagedXB0 extends SystemProgram implements IXB0Provider {

	public ManagedXB0(RunUnit runUnit) {
		super(runUnit);
	}

	public void CBL_XB0(Reference Action, Reference Reserved) {
		byte action = Action.getByte(0);
		// function 0x0E is accepted and does nothing
		if (action == (byte) 0x0E) {
			return;
		}
		// The action byte prints as a signed decimal, so function 0x90 appears as -112 in the
		// message.
		throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107, "x'b0' fn " + action);
	}

	public void CBL_XB0_Result() {
	}
}
