package com.norberen.dtools.common.Utils.conversion;

/**
 * Conversion between bytes and their hexadecimal text, two digits a byte.
 */
public class MFDatatypeConverter {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private MFDatatypeConverter() {
	}

	/**
	 * @param hex an even number of hex digits, either case
	 * @return the bytes they stand for
	 * @throws IllegalArgumentException for an odd length or a character that is not a hex digit
	 */
	public static byte[] parseHexBinary(String hex) {
		int length = hex.length();
		if (length % 2 != 0) {
			throw new IllegalArgumentException("hexBinary needs to be even-length: " + hex);
		}
		byte[] out = new byte[length / 2];
		for (int i = 0; i < length; i += 2) {
			int high = Character.digit(hex.charAt(i), 16);
			int low = Character.digit(hex.charAt(i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("contains illegal character for hexBinary: " + hex);
			}
			out[i / 2] = (byte) ((high << 4) | low);
		}
		return out;
	}

	/**
	 * @param bytes the bytes to print
	 * @return upper case hex digits, two for each byte
	 */
	public static String printHexBinary(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX_DIGITS[(b >> 4) & 0xF]);
			sb.append(HEX_DIGITS[b & 0xF]);
		}
		return sb.toString();
	}
}
