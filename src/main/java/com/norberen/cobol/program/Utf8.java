package com.norberen.cobol.program;

/**
 * Byte length of a UTF-8 character, indexed by its first byte (b & 0xff). ASCII and stray
 * continuation bytes (0x80-0xBF) count 1, 0xC0-0xDF 2, 0xE0-0xEF 3, 0xF0-0xF7 4, the obsolete
 * five- and six-byte leads 0xF8-0xFB 5 and 0xFC-0xFD 6, and 0xFE-0xFF 1. Callers reject the
 * lengths above 4 and a one-byte entry with the top bit set.
 */
public final class Utf8 {

    public static final byte[] Utf8CharLen = new byte[256];

    static {
        for (int b = 0; b < 256; b++) {
            Utf8CharLen[b] = (byte) (b < 0xC0 ? 1 : b < 0xE0 ? 2 : b < 0xF0 ? 3 : b < 0xF8 ? 4
                    : b < 0xFC ? 5 : b < 0xFE ? 6 : 1);
        }
    }

    private Utf8() {
    }
}
