package com.norberen.cobol.program;

/**
 * MBP included signs, indexed by b & 0xff: a negative digit 0x3n is stored as 0x4n
 * (store32bitTIMbp), a positive one stays 0x3n.
 */
final class _displayMBPData {
	static final boolean[] mbpincsign = new boolean[256];
	static final boolean[] mbpValid = new boolean[256];

	static {
		for (int d = 0; d < 10; d++) {
			mbpincsign[0x40 + d] = true;
			mbpValid[0x40 + d] = true;
			mbpValid[0x30 + d] = true;
		}
	}

	private _displayMBPData() {
	}
}
