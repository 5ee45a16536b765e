package com.norberen.cobol.runtime.core;

import com.norberen.cobol.references.intRef;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;

/**
 * Coded character set identifiers (CCSIDs): maps the numbers onto the platform's charsets and
 * converts data between two of them.
 */
public final class CCSID {

	/** ccsid_get_type results */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_SBCS_ASCII = 1;
	public static final int TYPE_SBCS_EBCDIC = 2;
	public static final int TYPE_MBCS_ASCII = 3;
	public static final int TYPE_MBCS_EBCDIC = 4;
	public static final int TYPE_UNICODE = 5;

	/** convertCCSID results */
	public static final int OK = 0;
	public static final int ERR_INPUT_CCSID = 1;
	public static final int ERR_OUTPUT_CCSID = 2;
	public static final int ERR_INVALID_DATA = 3;
	public static final int ERR_OUTPUT_TOO_SMALL = 4;

	/** CBL_CCSID_FROM_IANA result for a name that is not known */
	public static final int ERR_INVALID_NAME = 10;

	private static final Map<Integer, String> names = new HashMap<Integer, String>();

	static {
		names.put(367, "US-ASCII");
		names.put(819, "ISO-8859-1");
		names.put(943, "windows-31j");
		names.put(932, "Shift_JIS");
		names.put(954, "EUC-JP");
		names.put(950, "Big5");
		names.put(970, "EUC-KR");
		names.put(1386, "GBK");
		names.put(1392, "GB18030");
		names.put(1200, "UTF-16BE");
		names.put(1201, "UTF-16BE");
		names.put(1202, "UTF-16LE");
		names.put(1203, "UTF-16LE");
		names.put(13488, "UTF-16BE");
		names.put(1208, "UTF-8");
		names.put(1232, "UTF-32BE");
		names.put(1234, "UTF-32LE");
	}

	private CCSID() {
	}

	/**
	 * The charset of a CCSID, or null when the platform has none for it.
	 */
	public static Charset getCharset(int ccsid) {
		if (ccsid <= 0)
			return null;
		String name = names.get(ccsid);
		String[] tries = name != null ? new String[] { name }
				: new String[] { "IBM" + pad3(ccsid), "x-IBM" + pad3(ccsid), "Cp" + pad3(ccsid), "windows-" + ccsid };
		for (String n : tries) {
			try {
				if (Charset.isSupported(n))
					return Charset.forName(n);
			} catch (IllegalArgumentException e) {
				// not a usable name, try the next form
			}
		}
		return null;
	}

	/** Charset names carry at least three digits: 37 is IBM037 */
	private static String pad3(int ccsid) {
		return ccsid < 100 ? String.format("%03d", ccsid) : Integer.toString(ccsid);
	}

	/**
	 * The CCSID of a charset, or 0 when none is known.
	 */
	public static int getCCSID(Charset cs) {
		for (Map.Entry<Integer, String> e : names.entrySet()) {
			if (Charset.forName(e.getValue()).equals(cs) && e.getKey() != 1201
					&& e.getKey() != 1203 && e.getKey() != 13488)
				return e.getKey();
		}
		String n = cs.name();
		for (String prefix : new String[] { "x-IBM", "IBM", "windows-", "x-windows-" }) {
			if (n.startsWith(prefix)) {
				try {
					return Integer.parseInt(n.substring(prefix.length()));
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	public static boolean isEbcdic(int ccsid) {
		Charset cs = getCharset(ccsid);
		if (cs == null || !cs.canEncode())
			return false;
		byte[] a = "A".getBytes(cs);
		return a.length == 1 && (a[0] & 0xff) == 0xC1;
	}

	public static int ccsid_get_type(int ccsid) {
		Charset cs = getCharset(ccsid);
		if (cs == null || !cs.canEncode())
			return TYPE_UNKNOWN;
		if (cs.name().startsWith("UTF"))
			return TYPE_UNICODE;
		boolean ebcdic = isEbcdic(ccsid);
		if (cs.newEncoder().maxBytesPerChar() > 1.0f)
			return ebcdic ? TYPE_MBCS_EBCDIC : TYPE_MBCS_ASCII;
		return ebcdic ? TYPE_SBCS_EBCDIC : TYPE_SBCS_ASCII;
	}

	/**
	 * Finds the CCSID of a charset name; 0 on success with the number in ccsid, else 10.
	 */
	public static int lookupIANA(String name, intRef ccsid, RunUnit runUnit) {
		try {
			if (name != null && Charset.isSupported(name.trim())) {
				int id = getCCSID(Charset.forName(name.trim()));
				if (id != 0) {
					ccsid.value = id;
					return OK;
				}
			}
		} catch (IllegalArgumentException e) {
			// an illegal name is reported like an unknown one
		}
		return ERR_INVALID_NAME;
	}

	/**
	 * Converts inLen bytes in CCSID inCcsid to CCSID outCcsid, at most outLen bytes. The number
	 * of bytes written goes to outLength. Characters that the target lacks get its replacement.
	 */
	public static int convertCCSID(int option, byte[] in, int inOffset, int inLen, int inCcsid,
			byte[] out, int outOffset, int outLen, int outCcsid, intRef outLength, RunUnit runUnit) {
		outLength.value = 0;
		Charset ics = getCharset(inCcsid);
		if (ics == null)
			return ERR_INPUT_CCSID;
		Charset ocs = getCharset(outCcsid);
		if (ocs == null || !ocs.canEncode())
			return ERR_OUTPUT_CCSID;
		CharBuffer chars;
		try {
			CharsetDecoder dec = ics.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPLACE);
			chars = dec.decode(ByteBuffer.wrap(in, inOffset, inLen));
		} catch (CharacterCodingException e) {
			return ERR_INVALID_DATA;
		}
		CharsetEncoder enc = ocs.newEncoder().onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		ByteBuffer bb;
		try {
			bb = enc.encode(chars);
		} catch (CharacterCodingException e) {
			return ERR_INVALID_DATA;
		}
		int n = bb.remaining();
		if (n > outLen) {
			bb.get(out, outOffset, outLen);
			outLength.value = outLen;
			return ERR_OUTPUT_TOO_SMALL;
		}
		bb.get(out, outOffset, n);
		outLength.value = n;
		return OK;
	}
}
