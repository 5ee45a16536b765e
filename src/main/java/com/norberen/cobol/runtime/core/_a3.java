package com.norberen.cobol.runtime.core;

/**
 * Full-width forms of the printable ASCII characters 0x21 to 0x7E for the GB and KS code pages,
 * where they fill row 0xA3: character c is 0xA3, c + 0x80.
 */
final class _a3 {
	static final byte[] a3_tbl = new byte[94 * 2];

	static {
		for (int i = 0; i < 94; i++) {
			a3_tbl[i * 2] = (byte) 0xA3;
			a3_tbl[i * 2 + 1] = (byte) (0xA1 + i);
		}
	}

	private _a3() {
	}
}
