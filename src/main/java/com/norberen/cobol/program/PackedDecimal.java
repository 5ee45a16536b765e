package com.norberen.cobol.program;

/**
 * COMP-3 (packed decimal) items: two digits a byte, the last byte holding the last digit in its
 * high nibble and the sign in its low nibble. A field of p digits takes p / 2 + 1 bytes; for an
 * even p the first high nibble is an unused zero. Sign nibbles 0xB and 0xD are negative, any other
 * is positive; stores write 0xC or 0xD.
 */
public final class PackedDecimal {

    private PackedDecimal() {
    }

    public static int load32bit(byte[] b, int offset, int precision) {
        return (int) load64bit(b, offset, precision);
    }

    public static long load64bit(byte[] b, int offset, int precision) {
        int len = precision / 2 + 1;
        long number = 0;
        for (int i = 0; i < len * 2 - 1; i++) {
            number = number * 10 + nibble(b, offset, i);
        }
        return isNegative(b[offset + len - 1]) ? -number : number;
    }

    public static void store32bitS(int value, byte[] b, int offset, int precision) {
        store64bitS(value, b, offset, precision);
    }

    /**
     * High-order digits that don't fit are dropped; a value that becomes zero that way is stored
     * positive.
     */
    public static void store64bitS(long value, byte[] b, int offset, int precision) {
        int len = precision / 2 + 1;
        boolean nonZero = false;
        long rem = value;
        // Nibble positions run from the end: the sign is position 0, the last digit position 1.
        for (int pos = 1; pos < len * 2; pos++) {
            int digit = pos <= precision ? (int) Math.abs(rem % 10) : 0;
            rem /= 10;
            nonZero |= digit != 0;
            int index = offset + len - 1 - pos / 2;
            // The low nibble of a byte comes before its high nibble; the last byte starts with its
            // high nibble and gets the sign below.
            if ((pos & 1) == 0) {
                b[index] = (byte) digit;
            } else if (pos == 1) {
                b[index] = (byte) (digit << 4);
            } else {
                b[index] |= (byte) (digit << 4);
            }
        }
        b[offset + len - 1] |= (value < 0 && nonZero) ? 0x0d : 0x0c;
    }

    /**
     * Compares two packed fields of any lengths (in bytes) by value; minus zero equals zero.
     * Returns -1, 0 or 1.
     */
    public static int compare(byte[] a, int aOffset, int aLength, byte[] b, int bOffset, int bLength) {
        int aDigits = aLength * 2 - 1;
        int bDigits = bLength * 2 - 1;
        int digits = Math.max(aDigits, bDigits);
        int magnitude = 0;
        boolean aZero = true;
        boolean bZero = true;
        for (int i = 0; i < digits; i++) {
            int x = i < digits - aDigits ? 0 : nibble(a, aOffset, i - (digits - aDigits));
            int y = i < digits - bDigits ? 0 : nibble(b, bOffset, i - (digits - bDigits));
            aZero &= x == 0;
            bZero &= y == 0;
            if (magnitude == 0 && x != y) {
                magnitude = x < y ? -1 : 1;
            }
        }
        boolean aNeg = !aZero && isNegative(a[aOffset + aLength - 1]);
        boolean bNeg = !bZero && isNegative(b[bOffset + bLength - 1]);
        if (aNeg != bNeg) {
            return aNeg ? -1 : 1;
        }
        return aNeg ? -magnitude : magnitude;
    }

    // ---- digit nibble i, counted from the first high nibble ----
    private static int nibble(byte[] b, int offset, int i) {
        int v = b[offset + i / 2];
        return ((i & 1) == 0 ? v >> 4 : v) & 0x0f;
    }

    private static boolean isNegative(byte last) {
        int sign = last & 0x0f;
        return sign == 0x0d || sign == 0x0b;
    }
}
