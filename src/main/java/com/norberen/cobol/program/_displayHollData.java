package com.norberen.cobol.program;

/**
 * Hollerith (overpunch) signs in ASCII data: the last or first digit carries the sign as the
 * character an EBCDIC zoned digit with zone C or D shows as. Positive 0-9 is '{', 'A'-'I', negative
 * 0-9 is '}', 'J'-'R'; a plain digit '0'-'9' is an unsigned positive. hollpos and hollneg are
 * indexed by the digit, the others by b & 0xff.
 */
final class _displayHollData {
	static final byte[] hollpos = new byte[10];
	static final byte[] hollneg = new byte[10];
	static final boolean[] hollValid = new boolean[256];
	static final boolean[] holsign = new boolean[256];
	static final byte[] holldig = new byte[256];

	static {
		for (int b = 0; b < 256; b++) {
			holldig[b] = (byte) (b & 0x0f);
		}
		for (int d = 0; d < 10; d++) {
			hollpos[d] = (byte) (d == 0 ? '{' : 'A' + d - 1);
			hollneg[d] = (byte) (d == 0 ? '}' : 'J' + d - 1);
			hollValid[hollpos[d]] = true;
			hollValid[hollneg[d]] = true;
			hollValid['0' + d] = true;
			holsign[hollneg[d]] = true;
			holldig[hollpos[d]] = (byte) d;
			holldig[hollneg[d]] = (byte) d;
		}
	}

	private _displayHollData() {
	}
}
