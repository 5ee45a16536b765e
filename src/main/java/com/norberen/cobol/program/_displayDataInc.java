package com.norberen.cobol.program;

/**
 * Sign tables for the included and separate signs of DISPLAY numerics, indexed by b & 0xff.
 * incsign marks a negative included sign: zone 0x7 (ASCII, the digit 0x3n with 0x40 set) or zone
 * 0xD (EBCDIC), the same zones as Display's INC_MASK. sepsign marks a negative separate sign:
 * '-' in ASCII (0x2D) or in EBCDIC (0x60).
 */
final class _displayDataInc {
	static final boolean[] incsign = new boolean[256];
	static final boolean[] sepsign = new boolean[256];

	static {
		for (int b = 0; b < 256; b++) {
			incsign[b] = ((0x2080 >> (b >> 4)) & 1) != 0;
		}
		sepsign['-'] = true;
		sepsign[0x60] = true;
	}

	private _displayDataInc() {
	}
}
