package com.norberen.cobol.filehandler;

import com.norberen.cobol.api.SystemProgram;
import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.CodePage;

import java.nio.charset.Charset;

/**
 * Code set conversion between the ASCII side and EBCDIC. Single-byte data goes through two
 * 256-byte tables (ASCII to EBCDIC and EBCDIC to ASCII), by default the Latin-1 / EBCDIC 037
 * pair; CODESET_SET_MAPPING replaces them. Double-byte data goes through the EBCDIC mixed code
 * page that pairs with the DBCS code page in use.
 */
@Callable
public class CODESET extends SystemProgram {

	private static final Charset EBCDIC = Charset.forName("IBM037");

	/** The fixed tables */
	static final byte[] DEFAULT_A2E = new byte[256];
	static final byte[] DEFAULT_E2A = new byte[256];

	static {
		for (int i = 0; i < 256; i++) {
			byte e = String.valueOf((char) i).getBytes(EBCDIC)[0];
			DEFAULT_A2E[i] = e;
			DEFAULT_E2A[e & 0xff] = (byte) i;
		}
	}

	/** The tables in force */
	private final byte[] a2e = DEFAULT_A2E.clone();
	private final byte[] e2a = DEFAULT_E2A.clone();

	/**
	 * Entry point: function is a CodeSetFunction value, sizes holds the data length as a 4-byte
	 * COMP-X at offsets 0 and 4. The conversion is done in place in data; CS_GET_E2A and
	 * CS_GET_A2E copy the table in force (up to the length) into data instead.
	 */
	@Callable
	public int CODESET(byte function, Reference sizes, Reference data) {
		int length = sizes.get4CompX(0);
		switch (function) {
		case 0: // CS_EBCDIC_SB
			translate(e2a, data, length);
			break;
		case 1: // CS_SB_EBCDIC
			translate(a2e, data, length);
			break;
		case 2: // CS_GET_E2A
			data.putBytes(0, e2a, 0, Math.min(length, 256));
			break;
		case 3: // CS_GET_A2E
			data.putBytes(0, a2e, 0, Math.min(length, 256));
			break;
		case 4: // CS_EBCDIC_DB
			dbcsToPc(data, length);
			break;
		case 5: // CS_DB_EBCDIC
			pcToDbcs(data, length);
			break;
		default:
			return 1;
		}
		return 0;
	}

	/**
	 * Replaces the single-byte tables: ctltab holds the 256-byte ASCII to EBCDIC table followed by
	 * the 256-byte EBCDIC to ASCII table.
	 */
	@Callable
	public void CODESET_SET_MAPPING(Reference ctltab) {
		System.arraycopy(ctltab.bytes, ctltab.index, a2e, 0, 256);
		System.arraycopy(ctltab.bytes, ctltab.index + 256, e2a, 0, 256);
	}

	/**
	 * In-place conversion of length bytes of b. Modes: 0 EBCDIC to ASCII and 1 ASCII to EBCDIC
	 * with the tables in force, 2 and 3 the same with the fixed tables, 4 EBCDIC DBCS to PC DBCS
	 * and 5 PC DBCS to EBCDIC DBCS.
	 */
	public void DOT_NET_CODESET(int mode, int length, Reference b) {
		switch (mode) {
		case 0:
			translate(e2a, b, length);
			break;
		case 1:
			translate(a2e, b, length);
			break;
		case 2:
			translate(DEFAULT_E2A, b, length);
			break;
		case 3:
			translate(DEFAULT_A2E, b, length);
			break;
		case 4:
			dbcsToPc(b, length);
			break;
		case 5:
			pcToDbcs(b, length);
			break;
		default:
			break;
		}
	}

	private static void translate(byte[] table, Reference data, int length) {
		for (int i = 0; i < length; i++) {
			data.bytes[data.index + i] = table[data.bytes[data.index + i] & 0xff];
		}
	}

	/**
	 * EBCDIC double-byte characters (no shift bytes) to the PC DBCS code page, blank-padded to the
	 * same length.
	 */
	private static void dbcsToPc(Reference data, int length) {
		byte[] mixed = new byte[length + 2];
		mixed[0] = 0x0E;
		System.arraycopy(data.bytes, data.index, mixed, 1, length);
		mixed[length + 1] = 0x0F;
		String s = new String(mixed, ebcdicMixed());
		store(CodePage.ANSI.getBytes(s), data, length, (byte) ' ');
	}

	/**
	 * PC DBCS characters to EBCDIC double-byte characters without the shift bytes, padded with
	 * EBCDIC double-byte blanks (0x40 0x40).
	 */
	private static void pcToDbcs(Reference data, int length) {
		String s = CodePage.ANSI.getString(data.bytes, data.index, length);
		byte[] mixed = s.getBytes(ebcdicMixed());
		int from = 0;
		int to = mixed.length;
		if (to > 0 && mixed[0] == 0x0E)
			from = 1;
		if (to > from && mixed[to - 1] == 0x0F)
			to--;
		byte[] pure = new byte[to - from];
		System.arraycopy(mixed, from, pure, 0, pure.length);
		store(pure, data, length, (byte) 0x40);
	}

	private static void store(byte[] converted, Reference data, int length, byte pad) {
		int n = Math.min(length, converted.length);
		System.arraycopy(converted, 0, data.bytes, data.index, n);
		for (int i = n; i < length; i++)
			data.bytes[data.index + i] = pad;
	}

	private static Charset ebcdicMixed() {
		switch (CodePage.getCharCoding()) {
		case 3: // Big5
			return Charset.forName("x-IBM937");
		case 5: // GB
			return Charset.forName("x-IBM935");
		case 6: // KS
			return Charset.forName("x-IBM933");
		default: // Shift-JIS, and the choice when no DBCS code page is in use
			return Charset.forName("x-IBM939");
		}
	}
}
