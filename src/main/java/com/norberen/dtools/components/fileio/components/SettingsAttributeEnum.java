/*
 * Bit values for file handler open flags; some constants are built from others, so several names
 * share one value. S2_OEM_SIGN_SHIFT holds a shift count rather than a bit.
 */
package com.norberen.dtools.components.fileio.components;

/**
 * File handler open flag bits.
 */
public enum SettingsAttributeEnum {

    /**
     * S2_mask combines S2_BIT8 and S2_BIT9 into 0x300, the two-bit field that S2_SERIAL,
     * S2_REENTRANT1 and S2_REENTRANT2 take values from.
     */
    S2_BIT8(0x100), S2_BIT9(0x200), S2_mask(S2_BIT8.getBits() | S2_BIT9.getBits()), S2_OSVS(0x1),
    S2_VSC2(0x2),
    S2_ANS85(0x4),

    S2_SIGN_EBCDIC(0x20),
    S2_AS400_NNUM_PROC(0x40),
    S2_CHARSET_EBCDIC(0x80),


    S2_SERIAL(S2_BIT8.getBits()),
    S2_REENTRANT1(S2_BIT9.getBits()),
    /**
     * S2_REENTRANT2 has the same value as S2_mask, 0x300.
     */
    S2_REENTRANT2(S2_BIT8.getBits() | S2_BIT9.getBits()),

    S2_OBJECTIFIED(0x800),
    S2_POINTER64(0x1000),
    S2_PERSONAL_EDITION(0x2000),

    /**
     * 0x1C000 covers bits 14 to 16, a three-bit field. Shifting right by S2_OEM_SIGN_SHIFT brings
     * it to bits 0 to 2.
     */
    S2_OEM_SIGN_MASK(0x1C000),
    S2_OEM_SIGN_SHIFT(14), /* shift count for S2_OEM_SIGN_MASK, not a flag bit */

    S2_AMODE24(0x20000),
    S2_AMODE31(0x40000),

    S2_DATA24(0x80000);

    private int _bits;

    SettingsAttributeEnum(int bits) {
        this._bits = bits;
    }

    public int getBits() {
        return this._bits;
    }

}
