package com.norberen.cobol.runtime.core;

import java.nio.charset.Charset;

/**
 * Shift-JIS double-byte forms: sj_tbl holds the full-width forms of the printable ASCII
 * characters 0x21 to 0x7E, sj_kana_tbl the full-width forms of the half-width katakana 0xA1 to
 * 0xDF. Both are taken from the platform's windows-31j charset.
 */
final class _sj {
	static final byte[] sj_tbl;
	static final byte[] sj_kana_tbl;

	static {
		Charset cs = Charset.forName("windows-31j");
		char[] ascii = new char[94];
		for (int i = 0; i < ascii.length; i++)
			ascii[i] = (char) (0xFF01 + i);
		sj_tbl = DbcsTables.encodePairs(ascii, cs, 0x21);

		char[] kana = new char[63];
		for (int i = 0; i < kana.length; i++) {
			char hw = (char) (0xFF61 + i);
			String fw = java.text.Normalizer.normalize(String.valueOf(hw), java.text.Normalizer.Form.NFKC);
			kana[i] = fw.charAt(0);
		}
		// the half-width voiced marks normalise to combining marks; use the spacing ones
		kana[0xDE - 0xA1] = '\u309B';
		kana[0xDF - 0xA1] = '\u309C';
		sj_kana_tbl = DbcsTables.encodePairs(kana, cs, 0xA1);
	}

	private _sj() {
	}
}
