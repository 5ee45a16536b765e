/*
 * A package-private holder of three bytes (Final, Low and High) and a byte array (Next), with
 * property-tagged accessors. Next has only a getter, so its array is fixed at construction.
 */
package com.norberen.le370;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 1028, value3 = 0)
class SeeDateStrState {
	@Unsigned
	private byte FINAL = (byte) (0 & 0xFF);
	@Unsigned
	private byte high = (byte) (0 & 0xFF);
	@Unsigned
	private byte low = (byte) (0 & 0xFF);
	private byte[] next = null;

	static {
		Control.init(SeeDateStrState.class);
	}

	/**
	 * Arguments come in the order final, low, high, which differs from the field order. The next_
	 * array is kept by reference, not copied.
	 */
	public SeeDateStrState(byte final_, byte low_, byte high_, byte[] next_) {
		FINAL = (byte) (final_ & 0xFF);
		low = (byte) (low_ & 0xFF);
		high = (byte) (high_ & 0xFF);
		next = next_;
	}

	@GetProperty("Next")
	public byte[] getNext() {
		return next;
	}

	@SetProperty("Final")
	public void setFinal(byte value) {
		FINAL = (byte) (value & 0xFF);
	}
	@GetProperty("Final")
	public byte getFinal() {
		// Masking and then casting back to byte gives the same value, so a stored 0xFF still reads
		// as -1. Callers needing 0 to 255 must mask the result again.
		return (byte) (FINAL & 0xFF);
	}

	@SetProperty("High")
	public void setHigh(byte value) {
		high = (byte) (value & 0xFF);
	}
	@GetProperty("High")
	public byte getHigh() {
		return (byte) (high & 0xFF);
	}

	@SetProperty("Low")
	public void setLow(byte value) {
		low = (byte) (value & 0xFF);
	}
	@GetProperty("Low")
	public byte getLow() {
		return (byte) (low & 0xFF);
	}
}
