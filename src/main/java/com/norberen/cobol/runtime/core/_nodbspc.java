package com.norberen.cobol.runtime.core;

/**
 * Single-byte to double-byte map used by CodePage.getDBChar: two bytes for each of the 256
 * byte values. By default byte b maps to b followed by a blank, so only the blank itself maps to
 * two blanks. CodePage copies the full-width forms of the DBCS code page over entries 0x21 on
 * (and the kana from 0xA1) when DBCS is on.
 */
final class _nodbspc {
	static final byte[] nodbspc_maptab = new byte[512];

	static {
		for (int b = 0; b < 256; b++) {
			nodbspc_maptab[b * 2] = (byte) b;
			nodbspc_maptab[b * 2 + 1] = (byte) ' ';
		}
	}

	private _nodbspc() {
	}
}
