package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CSData;

/**
 * This class provides the static methods to store and load ACU COMP-2 values
 * (one decimal digit per byte, with an optional sign byte after the digits).
 */
public class Comp2Acu extends CSData {

    /**
     * Sign byte values: 11 and 12 are both read as positive, 13 as negative. The sign sits at s +
     * lgt, so a signed field takes lgt + 1 bytes.
     */
    static final byte C2SGN_ACU_POS = (byte) 11;
    static final byte C2SGN_POS = (byte) 12;
    static final byte C2SGN_NEG = (byte) 13;

    //---------------------------------------------------------------------
    //-- static 'load' and 'store' utility methods
    //---------------------------------------------------------------------

    /**
     * Load COMP-2 unsigned value from array (ms to ls), size 32
     *
     * @param a   source array
     * @param s   starting index of the digits
     * @param lgt number of digits
     * @return binary value
     */
    public static int load32bitU(byte[] a, int s, int lgt) {
        // The cast keeps only the low 32 bits of the long result.
        return (int) loadComp2U(a, s, lgt);
    }

    /**
     * Load COMP-2 signed value from array (ms to ls), size 32
     *
     * @param a   source array
     * @param s   starting index of the digits
     * @param lgt number of digits
     * @return binary value
     */
    public static int load32bitS(byte[] a, int s, int lgt) {
        return (int) loadComp2S(a, s, lgt);
    }

    /**
     * Load COMP-2 unsigned value from array (ms to ls), size 64
     *
     * @param a   source array
     * @param s   starting index of the digits
     * @param lgt number of digits
     * @return binary value
     */
    public static long load64bitU(byte[] a, int s, int lgt) {
        return loadComp2U(a, s, lgt);
    }

    /**
     * Load COMP-2 signed value from array (ms to ls), size 64
     *
     * @param a    source array
     * @param s    starting index of the digits
     * @param lgt number of digits
     * @return binary value
     */
    public static long load64bitS(byte[] a, int s, int lgt) {
        return loadComp2S(a, s, lgt);

    }

    /**
     * Store *unsigned* number into an ACU COBOL-style COMP-2 field; high-order digits that do not fit are dropped
     *
     * @param source  signed or unsigned 32-bit integer;  negative values treated as positive
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store32bitU(int source, byte[] target, int s, int lgt) {
        // The negation happens in int before the value is widened to long.
        storeComp2U((source < 0) ? -source : source, target, s, lgt);
    }

    /**
     * Store *unsigned* number into an ACU COBOL-style COMP-2 field; high-order digits that do not fit are dropped
     *
     * @param source  number to store; negative values store zeroes
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store32bitUU(int source, byte[] target, int s, int lgt) {
        // A negative source never enters the digit loop in storeComp2U, so every digit is stored
        // as zero.
        storeComp2U(source, target, s, lgt);
    }

    /**
     * Store *unsigned* number into an ACU COBOL-style COMP-2 field; high-order digits that do not fit are dropped
     *
     * @param source  signed or unsigned 64-bit integer;  negative values treated as positive
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store64bitU(long source, byte[] target, int s, int lgt) {
        storeComp2U((source < 0) ? -source : source, target, s, lgt);
    }

    /**
     * Store *unsigned* number into an ACU COBOL-style COMP-2 field; high-order digits that do not fit are dropped
     *
     * @param source  number to store; negative values store zeroes
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store64bitUU(long source, byte[] target, int s, int lgt) {
        storeComp2U(source, target, s, lgt);
    }

    /**
     * Store *signed* number into an ACU COBOL-style COMP-2 field (sign byte follows the digits)
     *
     * @param source  signed number
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store32bitS(int source, byte[] target, int s, int lgt) {
        storeComp2S(source, target, s, lgt, C2SGN_POS);
    }

    /**
     * Store *signed* number into an ACU COBOL-style COMP-2 field (sign byte follows the digits)
     *
     * @param source  signed binary number
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store64bitS(long source, byte[] target, int s, int lgt) {
        storeComp2S(source, target, s, lgt, C2SGN_POS);
    }

    /**
     * Store *signed* number into an ACU COBOL-style COMP-2 field using the ACU positive sign
     *
     * @param source  signed number
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store32bitSAcu(int source, byte[] target, int s, int lgt) {
        storeComp2S(source, target, s, lgt, C2SGN_ACU_POS);
    }

    /**
     * Store *signed* number into an ACU COBOL-style COMP-2 field using the ACU positive sign
     *
     * @param source  signed number
     * @param target  array to hold target of storage
     * @param s       starting index of target of storage
     * @param lgt length of target field
     */
    public static void store64bitSAcu(long source, byte[] target, int s, int lgt) {
        storeComp2S(source, target, s, lgt, C2SGN_ACU_POS);
    }

    //---------------------------------------------------------------------
    //-- static utility methods for managing data fields for internal use
    //---------------------------------------------------------------------
    /**
     * Indicates whether source string represents a valid unsigned (Comp2) value
     *
     * @param a   byte array containing value
     * @param s   starting index in array
     * @param lgt length of value to be tested
     * @return true if valid value; false if not valid
     */
    public static boolean isNumericComp2U(byte[] a, int s, int lgt) {
        // Scans from the last digit back to the first; an lgt of 0 counts as numeric.
        while (--lgt >= 0) {
            if ((a[s + lgt] & 0xFF) > 9) {
                return false;
            }
        }
        return true;
    }

    /**
     * Indicates whether source string represents a valid signed (Comp2) value
     *
     * @param a   byte array containing value
     * @param s   starting index in array
     * @param lgt length of value to be tested
     * @return true if valid value; false if not valid
     */
    public static boolean isNumericComp2S(byte[] a, int s, int lgt) {
        if (isNumericComp2U(a, s, lgt)) {
            // Reads the sign byte just past the digits, so the array must hold lgt + 1 bytes from
            // s.
            byte b = a[s + lgt];
            return (b == C2SGN_ACU_POS) || (b == C2SGN_POS) || (b == C2SGN_NEG);
        }
        return false;
    }

    /**
     * Tests for a valid unsigned (Comp2) value and returns flag
     *
     * @param a   byte array containing the number
     * @param s   starting index in the array
     * @param lgt length of the number to be tested
     * @return 0 if valid value; 1 if not valid
     */
    public static int testComp2U(byte[] a, int s, int lgt) {
        return isNumericComp2U(a, s, lgt) ? 0 : 1;
    }

    /**
     * Tests for a valid signed (Comp2) value and returns flag
     *
     * @param a   byte array containing the number
     * @param s   starting index in the array
     * @param lgt length of the number to be tested
     * @return 0 if valid value; 1 if not valid
     */
    public static int testComp2S(byte[] a, int s, int lgt) {
        return isNumericComp2S(a, s, lgt) ? 0 : 1;
    }

    /**
     * Check validity of unsigned value
     *
     * @param a   byte array containing value
     * @param s   starting index in array
     * @param lgt length of value to be checked
     * @param CD  call descriptor
     */
    public static void checkComp2U(byte[] a, int s, int lgt, IObjectControl CD) {
        // Only data that fails the numeric test reaches the check call.
        if (testComp2U(a, s, lgt) != 0) {
            COBOLException.check_COBSW_F(CD);
        }
    }

    /**
     * Check validity of signed value
     *
     * @param a   byte array containing value
     * @param s   starting index in array
     * @param lgt length of value to be tested
     * @param CD  call descriptor
     */
    public static void checkComp2S(byte[] a, int s, int lgt, IObjectControl CD) {
        if (testComp2S(a, s, lgt) != 0) {
            COBOLException.check_COBSW_F(CD);

        }
    }

    //---------------------------------------------------------------------
    //-- static utility methods for internal use
    //---------------------------------------------------------------------

    static long loadComp2U(byte[] a, int s, int lgt) {
        // Only the low nibble of each byte is used, so loading does not validate digits. Example:
        // {0, 0, 4, 2} with lgt 4 skips two zeroes, then builds 4 and then 42.
        long num = 0;
        if (lgt == 0) {
            return 0;
        }

        //-- skip leading zeroes
        while ((num = a[s++] & 0x0F) == 0) {
            if (--lgt == 0) {
                return 0;
            }
        }

        while (--lgt > 0) {
            num = (num * 10) + (a[s++] & 0x0F);

        }
        return num;
    }

    static long loadComp2S(byte[] a, int s, int lgt) {
        int end = s + lgt;
        long ld = loadComp2U(a, s, lgt);

        //-- check for negative
        if ((a[end] & 0x0F) == C2SGN_NEG) {
            ld = -ld;
        }
        return ld;
    }

    /**
     * Fills right to left. High-order digits that do not fit are dropped and unused leading bytes
     * are zeroed: 12345 with lgt 3 stores {3, 4, 5}, and 7 with lgt 3 stores {0, 0, 7}.
     */
    static void storeComp2U(long source, byte[] target, int s, int lgt) {
        int i;
        byte b;

        i = s + lgt;
        while ((source > 0) && (i > s)) {
            b = (byte) (source % 10);
            source /= 10;
            i--;
            target[i] = b;
        }
        while (i > s) {
            i--;
            target[i] = (byte) 0;
        }
    }

    static void storeComp2S(long source, byte[] target, int s, int lgt, byte sgn) {
        int end = s + lgt;
        // Zero is stored with the positive sign passed in. -42 with lgt 3 stores {0, 4, 2, 13}.
        if (source >= 0) {
            storeComp2U(source, target, s, lgt);
            target[end] = sgn;
        } else {
            storeComp2U(-source, target, s, lgt);
            target[end] = C2SGN_NEG;
        }
    }

}
