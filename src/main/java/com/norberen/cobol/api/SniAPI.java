package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;

/**
 * COBOL-callable access to the SYS$SNI switches, numbered 0 to 31 and all off at start.
 */
@Callable
public class SniAPI extends SystemProgram {

	public static final int SNI_SWITCHES = 32;

	private final byte[] switches = new byte[SNI_SWITCHES];

	/**
	 * Puts the switch value (0 or 1) into the first byte of value. Returns 1 for a switch number
	 * out of range, leaving value unchanged, else 0.
	 */
	@Callable
	public synchronized int CBL_SNI_GET_SWITCH(int switchNo, Reference value) {
		if (switchNo < 0 || switchNo >= SNI_SWITCHES)
			return 1;
		value.putByte(0, switches[switchNo]);
		return 0;
	}

	/**
	 * Sets the switch on for a non-zero value, else off. Returns 1 for a switch number out of
	 * range, else 0.
	 */
	@Callable
	public synchronized int CBL_SNI_SET_SWITCH(int switchNo, int value) {
		if (switchNo < 0 || switchNo >= SNI_SWITCHES)
			return 1;
		switches[switchNo] = (byte) (value != 0 ? 1 : 0);
		return 0;
	}
}
