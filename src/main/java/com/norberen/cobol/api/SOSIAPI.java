package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.CodePage;

import java.nio.charset.Charset;

/**
 * COBOL-callable conversion of mixed single/double-byte text between the ASCII side (the DBCS
 * code page in use) and EBCDIC, where double-byte runs are bracketed by shift-out (0x0E) and
 * shift-in (0x0F).
 */
@Callable
public class SOSIAPI extends SystemProgram {

	/**
	 * The EBCDIC mixed code page that pairs with the DBCS coding of CodePage.
	 */
	static Charset ebcdicCharset() {
		switch (CodePage.getCharCoding()) {
		case 1: // Shift-JIS
			return Charset.forName("x-IBM939");
		case 3: // Big5
			return Charset.forName("x-IBM937");
		case 5: // GB
			return Charset.forName("x-IBM935");
		case 6: // KS
			return Charset.forName("x-IBM933");
		default:
			return Charset.forName("IBM037");
		}
	}

	/**
	 * ASCII-side text (inLen bytes) to EBCDIC with shift-out/shift-in added, at most outLen bytes.
	 * The length written goes to newLen as a 4-byte COMP-5. Returns 0, or 1 when cut to fit.
	 */
	@Callable
	public int CBL_DBCS_ASC_2_EBC_ADDSOSI(Reference in, int inLen, Reference out, int outLen, Reference newLen) {
		String s = CodePage.ANSI.getString(in.bytes, in.index, inLen);
		return store(s.getBytes(ebcdicCharset()), out, outLen, newLen);
	}

	/**
	 * EBCDIC text with shift-out/shift-in (inLen bytes) to the ASCII side, the shift bytes
	 * dropped, at most outLen bytes. The length written goes to newLen as a 4-byte COMP-5.
	 * Returns 0, or 1 when cut to fit. in and out may be the same storage.
	 */
	@Callable
	public int CBL_DBCS_EBC_2_ASC_STRIPSOSI(Reference in, int inLen, Reference out, int outLen, Reference newLen) {
		String s = new String(in.bytes, in.index, inLen, ebcdicCharset());
		return store(CodePage.ANSI.getBytes(s), out, outLen, newLen);
	}

	private static int store(byte[] converted, Reference out, int outLen, Reference newLen) {
		int n = Math.min(outLen, converted.length);
		System.arraycopy(converted, 0, out.bytes, out.index, n);
		newLen.put4Comp5(n);
		return n < converted.length ? 1 : 0;
	}
}
