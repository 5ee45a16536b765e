package com.norberen.es.internal.coherence;

/**
 * Converts between bytes and their hexadecimal text, two digits a byte. Queue names are carried
 * this way inside cache names ("cache:hex$..."), and read back by the CLI.
 */
public class HexEncoder {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexEncoder() {
    }

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            chars[i * 2] = DIGITS[b >>> 4];
            chars[i * 2 + 1] = DIGITS[b & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Either case is accepted. An odd length or a non-hex digit throws IllegalArgumentException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex: " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
