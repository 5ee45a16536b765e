package com.norberen.cobol.program;

/**
 * Routines to access raw bytes.
 * 
 * Be careful with some of these methods as they do sign extension.
 * 
 */
public class CompX {

    /**
     * Externalizes byte as an unsigned value.
     * 
     */
    public static final int byteToInt(byte b) {
        // Masking undoes sign extension: (byte)-1 gives 255.
        return ((b) & 0xff);
    }

    /**
     * Internalize:
     * 
     */
    public static final byte intToByte(int b) {
        // Only the low 8 bits are kept: 256 gives 0 and 255 gives -1.
        return ((byte) b);
    }

    /**
     * Convert a multiple bytes of nybinary data (unsigned) to an integer.
     * 
     * Be careful with this method as it does sign extension.
     * 
     */
    public static final int load32bitU(byte[] bytes, int offset, int length) {
        // Reads 1 to 4 bytes, most significant byte first. The first byte is loaded before the
        // loop test, so a length of 0 or less still reads one byte. With 4 bytes and a top byte of
        // 0x80 or more the result is negative, e.g. FF FF FF FF gives -1. Beyond 4 bytes the
        // leading bytes are shifted out.
        int val = bytes[offset++] & 0xFF;
        while (--length > 0) {
            val = (val << 8) | (bytes[offset++] & 0xFF);
        }
        return val;
    }

    /**
     * Convert a multiple bytes of nybinary data (signed) to an integer. The first byte contains the
     * sign.
     * 
     * Be careful with this method as it does sign extension.
     * 
     */
    public static final int load32bitS(byte[] bytes, int offset, int length) {
        // The first byte is not masked, so its sign spreads into the result. For example, FF FE
        // with length 2 gives -2, and 00 FE gives 254.
        int val = bytes[offset++];
        while (--length > 0) {
            val = (val << 8) | (bytes[offset++] & 0xFF);
        }
        return val;
    }

    /**
     * Using + instead of | gives the same result, because each byte lands in bits the others don't
     * touch.
     */
    public static int load32bit4(byte[] bytes, int cursor) {
        int bitVal;
        bitVal = bytes[cursor] & 0xFF;
        bitVal = (bitVal << 8) + (bytes[cursor + 1] & 0xFF);
        bitVal = (bitVal << 8) + (bytes[cursor + 2] & 0xFF);
        bitVal = (bitVal << 8) + (bytes[cursor + 3] & 0xFF);
        return bitVal;
    }

    public static short load16bit(byte[] bytes, int cursor) {
        int bitVal;
        bitVal = (bytes[cursor] & 255) << 8;
        bitVal += (bytes[cursor + 1] & 255);
        // The narrowing cast reinterprets the 16 bits as signed: FF FE gives -2.
        return (short)bitVal;
    }

    public static int load32bit(byte[] bytes, int cursor) {
        int bitVal;
        bitVal = (bytes[cursor] & 255) << 24;
        bitVal += (bytes[cursor + 1] & 255) << 16;
        bitVal += (bytes[cursor + 2] & 255) << 8;
        bitVal += bytes[cursor + 3] & 255;
        return bitVal;
    }

    public static long load64bit(byte[] bytes, int cursor) {
        long bitVal;
        // The cast to long must come before the shift. An int shift uses only the low 5 bits of
        // the distance, so << 56 would act as << 24.
        bitVal = ((long)bytes[cursor + 0] & 255) << 56;
        bitVal += ((long)bytes[cursor + 1] & 255) << 48;
        bitVal += ((long)bytes[cursor + 2] & 255) << 40;
        bitVal += ((long)bytes[cursor + 3] & 255) << 32;
        bitVal += ((long)bytes[cursor + 4] & 255) << 24;
        bitVal += ((long)bytes[cursor + 5] & 255) << 16;
        bitVal += ((long)bytes[cursor + 6] & 255) << 8;
        bitVal += (long)bytes[cursor + 7] & 255;
        return bitVal;
    }

    /**
     * Load a multiple (1-8) bytes of nybinary data (unsigned) to a long
     * 
     */
    public static final long load64bitU(byte[] bytes, int offset, int length) {
        // This is the long form of load32bitU, for 1 to 8 bytes. Only an 8-byte load with a top
        // byte of 0x80 or more can give a negative result.
        long val = bytes[offset++] & 0xFF;
        while (--length > 0) {
            val = (val << 8) | (bytes[offset++] & 0xFF);
        }
        return val;
    }

    /**
     * Load a multiple (1-8) bytes of nybinary data (signed) to a long. The first byte contains
     * the sign.
     */
    public static final long load64bitS(byte[] bytes, int offset, int length) {
        // Only the first byte carries the sign. For example, FF 00 00 with length 3 gives -65536.
        long val = bytes[offset++];
        while (--length > 0) {
            val = (val << 8) | (bytes[offset++] & 0xFF);
        }
        return val;
    }

    /**
     * Store a value into a specified number of bytes (unsigned).
     * 
     */
    public static final void store32bitU(int val, byte[] bytes, int offset, int bitSize) {
        // bitSize counts bytes, not bits. Bytes are written from the last one backwards, so the
        // lowest-order byte ends up at offset + bitSize - 1. High bits that don't fit are dropped:
        // 0x12345 in 2 bytes stores 23 45.
        offset += bitSize;
        while (--bitSize >= 0) {
            bytes[--offset] = (byte)val;
            // The arithmetic shift fills spare bytes with copies of the sign, so -1 in 3 bytes
            // stores FF FF FF.
            val >>= 8;
        }
    }

    /**
     * Store a value into a specified number of bytes (signed).
     * 
     */
    public static final void store32bitS(int val, byte[] bytes, int offset, int bitSize) {
        // This has the same body as store32bitU. The signed and unsigned forms only differ in how
        // the caller reads the bytes back.
        offset += bitSize;
        while (--bitSize >= 0) {
            bytes[--offset] = (byte)val;
            val >>= 8;
        }
    }

    /**
     * Store an int into a byte array.
     * 
     * int 32 bit to bytes
     */
    public static void store32bit4(int i, byte[] bytes, int cursor) {
        bytes[cursor] = (byte)(i >> 24);
        bytes[cursor + 1] = (byte)(i >> 16);
        bytes[cursor + 2] = (byte)(i >> 8);
        bytes[cursor + 3] = (byte)i;
    }

    /**
     * Store a short into a byte array.
     * 
     * Short 16 bit to bytes
     */
    public static void store16bit(short s, byte[] bytes, int cursor) {
        bytes[cursor] = (byte)(s >> 8);
        bytes[cursor + 1] = (byte)s;
    }

    /**
     * Store an int into a byte array.
     * 
     * Int 32 bit to bytes
     */
    public static void store32bit(int i, byte[] bytes, int cursor) {
        bytes[cursor] = (byte)(i >> 24);
        bytes[cursor + 1] = (byte)(i >> 16);
        bytes[cursor + 2] = (byte)(i >> 8);
        bytes[cursor + 3] = (byte)i;
    }

    /**
     * Store a long into a byte array.
     * 
     * long 64 bit to bytes
     * 
     */
    public static void store64bit(long i, byte[] bytes, int cursor) {
        bytes[cursor] = (byte)(i >> 56);
        bytes[cursor + 1] = (byte)(i >> 48);
        bytes[cursor + 2] = (byte)(i >> 40);
        bytes[cursor + 3] = (byte)(i >> 32);
        bytes[cursor + 4] = (byte)(i >> 24);
        bytes[cursor + 5] = (byte)(i >> 16);
        bytes[cursor + 6] = (byte)(i >> 8);
        bytes[cursor + 7] = (byte)i;
    }

    public static final void store64bitU(long l, byte[] bytes, int offset, int bitSize) {
        // This is the long form of store32bitU. Spare bytes beyond 8 repeat the sign byte.
        offset += bitSize;
        while (--bitSize >= 0) {
            bytes[--offset] = (byte)l;
            l >>= 8;
        }
    }

    public static void store64bitS(long l, byte[] bytes, int offset, int bitSize) {
        offset += bitSize;
        while (--bitSize >= 0) {
            bytes[--offset] = (byte)l;
            l >>= 8;
        }
    }
}
