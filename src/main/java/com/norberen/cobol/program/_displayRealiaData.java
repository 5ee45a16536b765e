package com.norberen.cobol.program;

/**
 * Realia included signs, indexed by b & 0xff: a negative digit 0x3n is stored as 0x2n
 * (store32bitTIRealia), a positive one stays 0x3n.
 */
final class _displayRealiaData {
	static final boolean[] realiaValid = new boolean[256];

	static {
		for (int d = 0; d < 10; d++) {
			realiaValid[0x20 + d] = true;
			realiaValid[0x30 + d] = true;
		}
	}

	private _displayRealiaData() {
	}
}
