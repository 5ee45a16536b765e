package com.norberen.cobol.runtime.core;

import java.nio.charset.Charset;

/**
 * Big5 full-width forms of the printable ASCII characters 0x21 to 0x7E, taken from the
 * platform's Big5 charset.
 */
final class _big5 {
	static final byte[] big5_tbl;

	static {
		char[] ascii = new char[94];
		for (int i = 0; i < ascii.length; i++)
			ascii[i] = (char) (0xFF01 + i);
		big5_tbl = DbcsTables.encodePairs(ascii, Charset.forName("Big5"), 0x21);
	}

	private _big5() {
	}
}
