package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.BigDecimal;

/** This class defines the limits of the various soap types for Binary operations .
 */
public final class SoapLimits
{
    /**
     * min and max are parallel arrays indexed BYTE, SHORT, INT, LONG, UBYTE, USHORT, UINT, ULONG,
     * so a new type needs an entry at the same index in both. The ULONG maximum passes -1, whose
     * 64 bits are all set. comp1 and comp2 list the negative bound nearest zero, then the most
     * negative, then the positive bound nearest zero, then the largest.
     */
    static final BigDecimal zero = BigDecimal.loadULong(0);
    // Min values of SOAP types
    static final BigDecimal[]  min =
            {
                    BigDecimal.loadLong(-128),   // SOAP BYTE
                    BigDecimal.loadLong(-32768), // SOAP SHORT
                    BigDecimal.loadLong(-2147483648), // SOAP INT
                    BigDecimal.loadLongLong(0, 0x8000000000000000L, true),  // SOAP LONG
                    zero,   // SOAP UBYTE
                    zero,   // SOAP USHORT
                    zero,   // SOAP UINT
                    zero,   // SOAP UILONG
            };

    // Max values of SOAP types
    static final BigDecimal[]  max =
            {
                    BigDecimal.loadULong(127), // SOAP BYTE
                    BigDecimal.loadULong(32767), // SOAP SHORT
                    BigDecimal.loadULong(2147483647), // SOAP INT
                    BigDecimal.loadULong(0x7fffffffffffffffL), // SOAP ILONG
                    BigDecimal.loadULong(255), // SOAP UBYTE
                    BigDecimal.loadULong(65535), // SOAP USHORT
                    BigDecimal.loadULong(4294967295L), // SOAP UINT
                    BigDecimal.loadULong(-1), // SOAP UILONG
            };

    // Limits of COMP-1 values
    static final BigDecimal[] comp1 =
            {
                    BigDecimal.loadDouble(-1.175494351E-38),
                    BigDecimal.loadDouble(-3.4028235e+38),
                    BigDecimal.loadDouble(1.175494351e-38),
                    BigDecimal.loadDouble(3.4028235e+38),
            };

    // Limits of COMP-2 values
    static final BigDecimal[] comp2 =
            {
                    BigDecimal.loadDouble(-2.2250738585072E-308),
                    BigDecimal.loadDouble(-1.797693134862315E308),
                    BigDecimal.loadDouble(2.2250738585072E-308),
                    BigDecimal.loadDouble(1.797693134862315E308),
            };
}
