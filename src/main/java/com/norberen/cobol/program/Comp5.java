package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.BitConverter;

/**
 *
 * Optimised utility class for read/writes from/to the RTS for COMP5
 * java byte array.
 *
 * This class appropriately selects COMP5 or COMPX access methods depending on
 * the byte order in use.
 *
 */
public final class Comp5 {

    /**
     * True if the native byte order is the COBOL (big-endian) order
     */
    private static final boolean isCobolOrder = BitConverter.isCOBOLOrder;

    //
    // Byte order indices for loading/storing data
    //
    private static int ms2_0;
    /**
     * Offset of each byte, most significant first, within 2, 4 and 8 byte fields. They are fixed
     * once at class load from the platform byte order.
     */
    private static int ms2_1;
    private static int ms4_0;
    private static int ms4_1;
    private static int ms4_2;
    private static int ms4_3;
    private static int ms8_0;
    private static int ms8_1;
    private static int ms8_2;
    private static int ms8_3;
    private static int ms8_4;
    private static int ms8_5;
    private static int ms8_6;
    private static int ms8_7;


    static {
        //
        // If the native order is not the COBOL order (little-endian), reverse
        // the storage/retrieval order of the bytes.
        //
        if (isCobolOrder) {
            // Big-endian: the most significant byte is at the lowest offset.
            ms2_0 = 0;
            ms2_1 = 1;
            ms4_0 = 0;
            ms4_1 = 1;
            ms4_2 = 2;
            ms4_3 = 3;
            ms8_0 = 0;
            ms8_1 = 1;
            ms8_2 = 2;
            ms8_3 = 3;
            ms8_4 = 4;
            ms8_5 = 5;
            ms8_6 = 6;
            ms8_7 = 7;

        } else {

            // Little-endian: the most significant byte is at the highest offset, e.g. load32bit
            // reads a[s + 3] as bits 24 to 31.
            ms2_0 = 1;
            ms2_1 = 0;
            ms4_0 = 3;
            ms4_1 = 2;
            ms4_2 = 1;
            ms4_3 = 0;
            ms8_0 = 7;
            ms8_1 = 6;
            ms8_2 = 5;
            ms8_3 = 4;
            ms8_4 = 3;
            ms8_5 = 2;
            ms8_6 = 1;
            ms8_7 = 0;
        }
    }

    /**
     * Load COMP-5 unsigned binary value from array in native byte order, size 32
     *
     * @param a   source array
     * @param s   starting index in array
     * @param lgt size of input binary value
     * @return binary value
     */
    public static final int load32bitU(byte[] a, int s, int lgt) {
        // Big-endian data has the COMP-X layout, so the COMP-X code is reused.
        if (isCobolOrder) {
            return CompX.load32bitU(a, s, lgt);
        }

        int r;
        int i;
        // Reads from the highest address down, most significant first: bytes {01, 02, 03} with lgt
        // 3 give 0x030201. lgt must be at least 1, since one byte is read before the loop. With
        // lgt 4 and the top bit set, the int comes out negative.
        i = s + lgt;
        r = (a[--i] & 0xFF);
        while (--lgt > 0) {
            r = r << 8 | (a[--i] & 0xFF);
        }
        return r;
    }

    /**
     * Load COMP-5 signed binary from array in native byte order, size 32
     *
     * @param a   source array
     * @param s   starting index in array
     * @param lgt size of input binary value
     * @return binary value
     */
    public static final int load32bitS(byte[] a, int s, int lgt) {
        if (isCobolOrder) {
            return CompX.load32bitS(a, s, lgt);
        }

        int r;
        int i;
        i = s + lgt;
        // The top byte is read without a mask, so it sign-extends: {FF} with lgt 1 gives -1, and
        // {00, 80} gives -32768.
        r = a[--i];
        while (--lgt > 0) {
            r = (r << 8) | (a[--i] & 0xFF);
        }
        return r;
    }

    /**
     * Load 16 bit int from byte array and perform necessary number conversion.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     */
    public static short load16bit(byte[] a, int s) {
        // The short cast turns the high bit into the sign, so load16bit and load16bitS both return
        // signed values.
        return (short) (((a[s + ms2_0] & 0xFF) << 8) + (a[s + ms2_1] & 0xFF));
    }

    /**
     * Load 32 bit int from byte array.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     * @return int.
     */
    public static int load32bit(byte[] a, int s) {
        // The shifted bytes do not overlap, so + acts as OR. Int overflow wraps to the signed
        // value, so a top byte of 0xFF gives a negative result.
        return ((a[s + ms4_0] & 0xFF) << 24)
                + ((a[s + ms4_1] & 0xFF) << 16)
                + ((a[s + ms4_2] & 0xFF) << 8)
                + (a[s + ms4_3] & 0xFF);
    }

    /**
     * Load 64 bit long from byte array.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     * @return long.
     */
    public static long load64bit(byte[] a, int s) {
        return ((long) (a[s + ms8_0] & 0xFF) << 56)
                + ((long) (a[s + ms8_1] & 0xFF) << 48)
                + ((long) (a[s + ms8_2] & 0xFF) << 40)
                + ((long) (a[s + ms8_3] & 0xFF) << 32)
                + ((long) (a[s + ms8_4] & 0xFF) << 24)
                + ((long) (a[s + ms8_5] & 0xFF) << 16)
                + ((long) (a[s + ms8_6] & 0xFF) << 8)
                + (a[s + ms8_7] & 0xFF);
    }

    /**
     * Load signed short value from byte array.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     * @return short.
     */
    public static short load16bitS(byte[] a, int s) {
        return (short) (((a[s + ms2_0] & 0xFF) << 8) + (a[s + ms2_1] & 0xFF));
    }

    /**
     * Load 32 bit int from byte array and perform necessary number conversion.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     * @return int.
     */
    public static int load32bit4(byte[] a, int s) {
        return ((a[s + ms4_0] & 0xFF) << 24)
                + ((a[s + ms4_1] & 0xFF) << 16)
                + ((a[s + ms4_2] & 0xFF) << 8)
                + (a[s + ms4_3] & 0xFF);
    }

    /**
     * Load signed int value from byte array.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     * @return int.
     */
    public static int load32bitS(byte[] a, int s) {
        return ((a[s + ms4_0] & 0xFF) << 24)
                + ((a[s + ms4_1] & 0xFF) << 16)
                + ((a[s + ms4_2] & 0xFF) << 8)
                + (a[s + ms4_3] & 0xFF);
    }

    /**
     * Load signed 64 bit long from byte array.
     *
     * @param a   byte array containing integer value.
     * @param s   starting index in array.
     * @return long.
     */
    public static long load64bitS(byte[] a, int s) {
        return ((long) (a[s + ms8_0] & 0xFF) << 56)
                + ((long) (a[s + ms8_1] & 0xFF) << 48)
                + ((long) (a[s + ms8_2] & 0xFF) << 40)
                + ((long) (a[s + ms8_3] & 0xFF) << 32)
                + ((long) (a[s + ms8_4] & 0xFF) << 24)
                + ((long) (a[s + ms8_5] & 0xFF) << 16)
                + ((long) (a[s + ms8_6] & 0xFF) << 8)
                + (a[s + ms8_7] & 0xFF);
    }

    /**
     * Load COMP-5 unsigned binary value from array in native byte order, size 64
     *
     * @param a   source array
     * @param s   starting index in array
     * @param lgt size of input binary value
     * @return binary value
     */
    public static final long load64bitU(byte[] a, int s, int lgt) {
        if (isCobolOrder) {
            return CompX.load64bitU(a, s, lgt);
        }

        long r;
        int i;
        i = s + lgt;
        r = 0;
        // Unlike load32bitU this starts from 0, so an lgt of 0 returns 0.
        while (--lgt >= 0) {
            r = r << 8 | (a[--i] & 0xFF);
        }
        return r;
    }

    /**
     * Load COMP-5 signed binary from array in native byte order, size 64
     *
     * @param a   source array
     * @param s   starting index in array
     * @param lgt size of input binary value
     * @return binary value (long)
     */
    public static final long load64bitS(byte[] a, int s, int lgt) {
        if (isCobolOrder) {
            return CompX.load64bitS(a, s, lgt);
        }

        int i = s + lgt;
        long r;
        i = i - 1;
        // Sign-extends from the most significant byte; + matches | here because r << 8 has zero
        // low bits.
        r = (a[i]);
        while (--lgt > 0) {
            r = (r << 8) + (a[--i] & 0xFF);
        }
        return r;
    }

    /**
     * Store 32 bit int to byte array in native byte order.
     *
     * @param a     integer to be saved
     * @param b     byte array containing to store value.
     * @param s     starting index in array.
     * @param lgt   length of target field.
     */
    public static final void store32bitU(int a, byte[] b, int s, int lgt) {
        if (isCobolOrder) {
            CompX.store32bitU(a, b, s, lgt);
        } else {
            // Writes the least significant byte at s and moves upward, and bytes beyond lgt are
            // dropped. >>= is an arithmetic shift, so with lgt above 4 a negative value fills the
            // extra bytes with 0xFF.
            while (--lgt >= 0) {
                b[s++] = (byte) a;
                a >>= 8;
            }
        }
    }

    /**
     * Store signed 'Comp' to byte array.
     *
     * @param iVal    integer to be saved
     * @param b       byte array containing to store value.
     * @param s       starting index in array.
     * @param lgt     length of target field.
     */
    public static final void store32bitS(int iVal, byte[] b, int s, int lgt) {
        if (isCobolOrder) {
            CompX.store32bitS(iVal, b, s, lgt);
        } else {
            while (--lgt >= 0) {
                b[s++] = (byte) iVal;
                iVal >>= 8;
            }
        }
    }

    /**
     * Store 32 bit int to byte array and perform necessary number conversions.
     *
     * @param a     integer to be saved
     * @param b     byte array to store value.
     * @param s     starting index in array.
     */
    public static final void store32bit4(int a, byte[] b, int s) {
        // The ms4 offsets place the bytes in platform order; the byte cast discards the bits above
        // each byte.
        b[s + ms4_0] = (byte) (a >> 24);
        b[s + ms4_1] = (byte) (a >> 16);
        b[s + ms4_2] = (byte) (a >> 8);
        b[s + ms4_3] = (byte) (a);
    }

    /**
     * Store 16 bit int to byte array.
     *
     * @param a    short integer to be saved
     * @param b    byte array containing to store value.
     * @param s    starting index in array.
     */
    public static void store16bit(short a, byte[] b, int s) {
        b[s + ms2_0] = (byte) (a >> 8);
        b[s + ms2_1] = (byte) (a);
    }

    /**
     * Store 32 bit int to byte array.
     *
     * @param a    integer to be saved
     * @param b    byte array containing to store value.
     * @param s    starting index in array.
     */
    public static void store32bit(int a, byte[] b, int s) {
        b[s + ms4_0] = (byte) (a >> 24);
        b[s + ms4_1] = (byte) (a >> 16);
        b[s + ms4_2] = (byte) (a >> 8);
        b[s + ms4_3] = (byte) (a);
    }

    /**
     * Store 64 bit int to byte array.
     *
     * @param a    integer to be saved
     * @param b    byte array containing to store value.
     * @param s    starting index in array.
     */
    public static void store64bit(long a, byte[] b, int s) {
        b[s + ms8_0] = (byte) (a >> 56);
        b[s + ms8_1] = (byte) (a >> 48);
        b[s + ms8_2] = (byte) (a >> 40);
        b[s + ms8_3] = (byte) (a >> 32);
        b[s + ms8_4] = (byte) (a >> 24);
        b[s + ms8_5] = (byte) (a >> 16);
        b[s + ms8_6] = (byte) (a >> 8);
        b[s + ms8_7] = (byte) a;
    }

    /**
     * Store unsigned long to byte array in native byte order
     *
     * @param a     unsigned long to be saved
     * @param b     byte array to contain value
     * @param s     starting index in array
     * @param lgt   length of target field
     */
    public static final void store64bitU(long a, byte[] b, int s, int lgt) {
        if (isCobolOrder) {
            CompX.store64bitU(a, b, s, lgt);
        } else {
            // Same order as store32bitU; bytes past the eighth repeat the sign fill.
            while (--lgt >= 0) {
                b[s++] = (byte) a;
                a >>= 8;
            }
        }

    }

    /**
     * Store signed long to byte array in native byte order
     *
     * @param a     long to be saved
     * @param b     byte array to contain value
     * @param s     starting index in array
     * @param lgt   length of target field
     */
    public static final void store64bitS(long a, byte[] b, int s, int lgt) {
        if (isCobolOrder) {
            CompX.store64bitS(a, b, s, lgt);
        } else {
            while (--lgt >= 0) {
                b[s++] = (byte) a;
                a >>= 8;
            }
        }
    }

}
