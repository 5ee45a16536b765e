/*
 * Checks code page conversion at three levels. CCSID.convertCCSID converts between numbered code
 * pages and gives a status code and a written count. The double-byte lookup tables hold two bytes
 * per character. CodePage.codeSetConvert needs a run unit entered on the current thread.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.references.intRef;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CodePageConversionTest {

	/**
	 * Encodes the text as UTF-8 and converts all of it into the whole of out; written receives the
	 * number of output bytes.
	 */
	private static int convert(String text, int from, byte[] out, int to, intRef written) {
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		return CCSID.convertCCSID(0, in, 0, in.length, from, out, 0, out.length, to, written, null);
	}

	@Test
	public void ccsidConversionBetweenUtf8AndEbcdic() {
		intRef written = new intRef(0);
		byte[] out = new byte[8];
		// The accented letter takes two bytes in UTF-8, so four input bytes become three output
		// bytes and written is 3.
		assertEquals(CCSID.OK, convert("A\u00e91", 1208, out, 37, written));
		assertEquals(3, written.value);
		assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0x51, (byte) 0xF1 }, java.util.Arrays.copyOf(out, 3));
		assertTrue(CCSID.isEbcdic(37));
		assertFalse(CCSID.isEbcdic(1208));
		assertEquals(CCSID.TYPE_UNICODE, CCSID.ccsid_get_type(1200));
		assertEquals(CCSID.TYPE_SBCS_EBCDIC, CCSID.ccsid_get_type(37));
	}

	@Test
	public void ccsidConversionErrors() {
		intRef written = new intRef(0);
		byte[] small = new byte[2];
		// With two output bytes for four characters the call stops after two, returns
		// ERR_OUTPUT_TOO_SMALL, and still reports and keeps the two bytes it wrote.
		assertEquals("output cut to fit", CCSID.ERR_OUTPUT_TOO_SMALL, convert("ABCD", 1208, small, 819, written));
		assertEquals(2, written.value);
		assertArrayEquals("AB".getBytes(StandardCharsets.US_ASCII), small);
		assertEquals(CCSID.ERR_INPUT_CCSID, convert("A", 99999, small, 819, written));
		assertEquals(CCSID.ERR_OUTPUT_CCSID, convert("A", 1208, small, 99999, written));
		// 0xC3 starts a two-byte UTF-8 sequence that has no second byte, so the input is invalid.
		byte[] bad = { (byte) 0xC3 };
		assertEquals(CCSID.ERR_INVALID_DATA, CCSID.convertCCSID(0, bad, 0, 1, 1208, small, 0, 2, 819, written, null));
	}

	@Test
	public void doubleByteTables() {
		// without a DBCS code page a byte maps to itself and a blank
		assertArrayEquals(new byte[] { 'A', ' ' }, new byte[] { _nodbspc.nodbspc_maptab['A' * 2], _nodbspc.nodbspc_maptab['A' * 2 + 1] });
		// full-width 'A' in Shift-JIS, GB/KS row A3 and Big5
		assertArrayEquals(new byte[] { (byte) 0x82, (byte) 0x60 }, new byte[] { _sj.sj_tbl[('A' - 0x21) * 2], _sj.sj_tbl[('A' - 0x21) * 2 + 1] });
		assertArrayEquals(new byte[] { (byte) 0xA3, (byte) 0xC1 }, new byte[] { _a3.a3_tbl[('A' - 0x21) * 2], _a3.a3_tbl[('A' - 0x21) * 2 + 1] });
		// The tables are indexed by (character - 0x21) * 2, so Big5 holds one two-byte entry for
		// each of the 94 characters from 0x21 to 0x7E.
		assertEquals(94 * 2, _big5.big5_tbl.length);
		assertEquals("\uFF21", new String(_big5.big5_tbl, ('A' - 0x21) * 2, 2, java.nio.charset.Charset.forName("Big5")));
		// half-width katakana 0xB1 becomes full-width katakana A (0x83 0x41)
		assertArrayEquals(new byte[] { (byte) 0x83, (byte) 0x41 }, new byte[] { _sj.sj_kana_tbl[(0xB1 - 0xA1) * 2], _sj.sj_kana_tbl[(0xB1 - 0xA1) * 2 + 1] });
	}

	@Test
	public void ebcdicConversionGoesThroughTheCodesetProgram() throws Exception {
		// codeSetConvert works in a current run unit, so the test enters a new one; scope closes
		// before ru.
		try (com.norberen.cobol.runtimeservices.RunUnit ru = new com.norberen.cobol.runtimeservices.RunUnit();
				AutoCloseable scope = ru.Enter()) {
			RunUnit current = RunUnit.getCurrentRunUnitOrNull();
			byte[] ebcdic = CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, "AB1 ".getBytes(StandardCharsets.US_ASCII), 0, 4, current);
			assertArrayEquals(new byte[] { (byte) 0xC1, (byte) 0xC2, (byte) 0xF1, 0x40 }, ebcdic);
			assertEquals("AB1 ", new String(CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, ebcdic, 0, 4, current), StandardCharsets.US_ASCII));
		}
	}
}
