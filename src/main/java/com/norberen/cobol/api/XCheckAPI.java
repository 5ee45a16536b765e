/*
 * Implements the x'A0' call and placeholders for x'C3' and x'C7'. CBL_XA0 takes its function code
 * from the first byte and either writes a value into buffer or clears the function byte. Unknown
 * codes and both other entry points throw COBOLRuntimeException with code 107.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

@Callable
public class XCheckAPI extends SystemProgram {

	@Callable
	public void CBL_XA0(Reference xA0Function, Reference buffer) {

		RunUnit runit = RunUnit.getCurrentRunUnit(this);
		String v = null;
		// getByte is signed, so codes 128 and above come out negative and reach default.
		byte function = xA0Function.getByte(0);
		switch (function) {

		case 0:
			// Function 0 stores 1024 as two-byte COMP-5 and returns before the string store below.
			buffer.put2Comp5((short) 1024);
			return;
		case 2:
			v = ":CI: ";
			break;
		case 3:
			v = ":CO: ";
			break;
		case 5:
			v = " ";
			break;
		case 7:
			// Function 7 clears the function byte itself and leaves buffer untouched.
			xA0Function.putByte(0, (byte) 0);
			return;
		case 11:
			v = "LPT1: ";
			break;
		case 12:
			v = "LPT2: ";
			break;
		case 13:
			v = ":CE: ";
			break;
		default:
			// The message embeds the Reference's string form, not the function byte value.
			String msg = "x'A0' function " + xA0Function + " not yet implemented";
			throw new COBOLRuntimeException(runit, 107, msg);
		}
		buffer.putString(v, runit);

	}

	@Callable
	public void CBL_XC3(Reference xC3Function, Reference cons, Reference msglen, Reference timeout) {
		RunUnit runit = RunUnit.getCurrentRunUnit(this);
		throw new COBOLRuntimeException(runit, 107);
	}

	@Callable
	public void CBL_XC7(Reference xc7Function, Reference soundfreq, Reference duration) {
		RunUnit runit = RunUnit.getCurrentRunUnit(this);
		throw new COBOLRuntimeException(runit, 107);
	}

}
