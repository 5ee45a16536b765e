package com.norberen.cobol.program;

import java.util.Arrays;

/**
 * Byte-level moves and compares of alphanumeric (PIC X) items, following the COBOL rules: a move
 * truncates on the right (on the left when justified) and pads with spaces, and a compare pads the
 * shorter operand with spaces. The plain forms use the ASCII space (0x20), the E forms the EBCDIC
 * space (0x40). Bytes compare unsigned.
 */
public final class Alphanumeric {

    private static final byte ASCII_SPACE = 0x20;
    private static final byte EBCDIC_SPACE = 0x40;

    private Alphanumeric() {
    }

    // ---- block copy, destination first ----
    public static void copyBlock(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    // ---- fills length bytes with one value ----
    public static void initBlock(byte[] dst, int offset, byte value, int length) {
        Arrays.fill(dst, offset, offset + length, value);
    }

    // ---- MOVE, source first: left aligned, truncated or space padded on the right ----
    public static void moveAlphaToAlpha(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength) {
        move(src, srcOffset, dst, dstOffset, srcLength, dstLength, ASCII_SPACE);
    }

    public static void moveAlphaToAlphaE(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength) {
        move(src, srcOffset, dst, dstOffset, srcLength, dstLength, EBCDIC_SPACE);
    }

    // ---- MOVE to a JUSTIFIED RIGHT item: truncated or space padded on the left ----
    public static void moveAlphaToAlphaJ(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength) {
        moveJust(src, srcOffset, dst, dstOffset, srcLength, dstLength, ASCII_SPACE);
    }

    public static void moveAlphaToAlphaJE(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength) {
        moveJust(src, srcOffset, dst, dstOffset, srcLength, dstLength, EBCDIC_SPACE);
    }

    // ---- MOVE ALL literal: the source repeats until the destination is full ----
    public static void moveAllAlphaToAlpha(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength) {
        if (srcLength <= 0) {
            Arrays.fill(dst, dstOffset, dstOffset + dstLength, ASCII_SPACE);
            return;
        }
        for (int i = 0; i < dstLength; i++) {
            dst[dstOffset + i] = src[srcOffset + i % srcLength];
        }
    }

    // ---- compares two items of the same length ----
    public static int compareAlphaToAlpha(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        return compare(a, aOffset, b, bOffset, length, length, ASCII_SPACE);
    }

    // ---- compares two items, the shorter one padded with spaces ----
    public static int compareAlphaToAlpha(byte[] a, int aOffset, byte[] b, int bOffset, int aLength, int bLength) {
        return compare(a, aOffset, b, bOffset, aLength, bLength, ASCII_SPACE);
    }

    public static int compareAlphaToAlphaE(byte[] a, int aOffset, byte[] b, int bOffset, int aLength, int bLength) {
        return compare(a, aOffset, b, bOffset, aLength, bLength, EBCDIC_SPACE);
    }

    // ---- compares an item with ALL literal: the literal repeats over the item's length ----
    public static int compareAlphaToAllAlpha(byte[] a, int aOffset, byte[] lit, int litOffset, int aLength, int litLength) {
        for (int i = 0; i < aLength; i++) {
            int x = a[aOffset + i] & 0xff;
            int y = litLength > 0 ? lit[litOffset + i % litLength] & 0xff : ASCII_SPACE;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static void move(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength, byte pad) {
        int n = Math.max(0, Math.min(srcLength, dstLength));
        System.arraycopy(src, srcOffset, dst, dstOffset, n);
        Arrays.fill(dst, dstOffset + n, dstOffset + Math.max(n, dstLength), pad);
    }

    private static void moveJust(byte[] src, int srcOffset, byte[] dst, int dstOffset, int srcLength, int dstLength, byte pad) {
        if (srcLength >= dstLength) {
            // The leftmost characters are dropped.
            System.arraycopy(src, srcOffset + srcLength - dstLength, dst, dstOffset, dstLength);
        } else {
            int n = Math.max(0, srcLength);
            System.arraycopy(src, srcOffset, dst, dstOffset + dstLength - n, n);
            Arrays.fill(dst, dstOffset, dstOffset + dstLength - n, pad);
        }
    }

    private static int compare(byte[] a, int aOffset, byte[] b, int bOffset, int aLength, int bLength, byte pad) {
        int len = Math.max(aLength, bLength);
        for (int i = 0; i < len; i++) {
            int x = i < aLength ? a[aOffset + i] & 0xff : pad & 0xff;
            int y = i < bLength ? b[bOffset + i] & 0xff : pad & 0xff;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
