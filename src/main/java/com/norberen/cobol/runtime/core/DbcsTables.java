package com.norberen.cobol.runtime.core;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Builds the two-byte tables of _sj and _big5 from a charset.
 */
final class DbcsTables {
	private DbcsTables() {
	}

	/**
	 * Encodes each char as one two-byte entry. A char the charset has no double-byte form for
	 * keeps the default entry of _nodbspc: its single byte (firstByte + index) and a blank.
	 */
	static byte[] encodePairs(char[] chars, Charset cs, int firstByte) {
		byte[] tbl = new byte[chars.length * 2];
		CharsetEncoder enc = cs.newEncoder();
		for (int i = 0; i < chars.length; i++) {
			byte[] b = null;
			try {
				if (enc.canEncode(chars[i])) {
					ByteBuffer bb = enc.encode(CharBuffer.wrap(new char[] { chars[i] }));
					if (bb.remaining() == 2) {
						b = new byte[2];
						bb.get(b);
					}
				}
			} catch (java.nio.charset.CharacterCodingException e) {
				b = null;
			}
			if (b == null) {
				b = new byte[] { (byte) (firstByte + i), (byte) ' ' };
			}
			tbl[i * 2] = b[0];
			tbl[i * 2 + 1] = b[1];
		}
		return tbl;
	}
}
