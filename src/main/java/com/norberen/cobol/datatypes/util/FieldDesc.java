/*
 * Defines the integer codes that describe a field for the SetCobolItem/GetCobolItem calls:
 * data-type codes grouped by family (COBOL, a generic national string, SOAP, binary, JSON), then
 * usage, alignment, blank-when-zero and sign codes, plus one per-instance size. The type families
 * sit in separate ranges (COBOL 0x10–0x1F, generic string 0x40, SOAP 0x80–0x91, binary
 * 0x100–0x114, JSON 0x180–0x183), so a type code's family follows from its range alone. The usage,
 * alignment, BWZ and sign groups reuse small numbers, so those values mean something only together
 * with the group they were read for.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.api.SystemProgram;

/**
 * This class contains field descriptions for the SetCobolItem/GetCobolItem APIs
 */
public class FieldDesc extends SystemProgram
{

    // DataType for XML/SOAP types
    public static final int T_GEN_NSTRING = 0x40;                                                                   // 64

    /**
     * SOAP codes run without gaps from 0x80 to 0x91, so the test 0x80 <= t <= 0x91 covers exactly
     * this family, and T_GEN_NSTRING at 0x40 falls outside it.
     */
    public static final int T_SOAP_STRING = 0x80;                                                                   // 128
    public static final int T_SOAP_FLOAT = 0x81;                                                                    // 129
    public static final int T_SOAP_DOUBLE = 0x82;                                                                   // 130
    public static final int T_SOAP_DECIMAL = 0x83;                                                                  // 131
    public static final int T_SOAP_INTEGER = 0x84;                                                                  // 132
    public static final int T_SOAP_LONG = 0x85;                                                                     // 133
    public static final int T_SOAP_INT = 0x86;                                                                      // 134
    public static final int T_SOAP_SHORT = 0x87;                                                                    // 135
    public static final int T_SOAP_BYTE = 0x88;                                                                     // 136
    public static final int T_SOAP_ULONG = 0x89;                                                                    // 137
    public static final int T_SOAP_UINT = 0x8A;                                                                     // 138
    public static final int T_SOAP_USHORT = 0x8B;                                                                   // 139
    public static final int T_SOAP_UBYTE = 0x8C;                                                                    // 140
    public static final int T_SOAP_IPOSITIVE = 0x8D;                                                                // 141
    public static final int T_SOAP_INONPOSITIVE = 0x8E;                                                             // 142
    public static final int T_SOAP_INEGATIVE = 0x8F;                                                                // 143
    public static final int T_SOAP_INONNEGATIVE = 0x90;                                                             // 144
    public static final int T_SOAP_ANY = 0x91;                                                                      // 145

    // DataTypes for Binary/CORBA types
    public static final int T_BINP_BYTE = 0x0100;                                                                   // 256
    public static final int T_BINP_SHORT = 0x0101;                                                                  // 257
    public static final int T_BINP_INT32 = 0x0102;                                                                  // 258
    public static final int T_BINP_INT64 = 0x0103;                                                                  // 259
    public static final int T_BINP_FLOAT = 0x0104;                                                                  // 260
    public static final int T_BINP_DOUBLE = 0x0105;                                                                 // 261
    public static final int T_BINP_VSTRING = 0x0106;                                                                // 262
    public static final int T_BINP_CSTRING = 0x0107;                                                                // 263
    // 0x0108 unused
    // 0x0109 unused
    public static final int T_BINP_DECIMAL = 0x010B;                                                                // 267
    /**
     * The binary codes skip the unused values noted around them, so their position in this list is
     * not their offset from T_BINP_BYTE: T_BINP_LARGEINT is 0x10C, twelve above 0x100, though it
     * is the tenth binary code declared.
     */
    public static final int T_BINP_LARGEINT = 0x010C;                                                               // 268
    // 0x010D unused
    public static final int T_BINP_OPAQUE = 0x010E;                                                                 // 270
    // 0x010F unused
    // 0x0110 unused
    public static final int T_BINP_UBYTE = 0x0111;                                                                  // 273
    /**
     * Each unsigned binary code lies exactly 0x11 above the signed code of the same width: USHORT
     * 0x112 = SHORT 0x101 + 0x11, and the same holds for the byte, 32-bit and 64-bit pairs.
     */
    public static final int T_BINP_USHORT = 0x0112;                                                                 // 274
    public static final int T_BINP_UINT32 = 0x0113;                                                                 // 275
    public static final int T_BINP_UINT64 = 0x0114;                                                                 // 276

    // DataTypes for JSON types
    public static final int T_JSON_STRING = 0x180;                                                                  // 384
    /**
     * Masking any type code with 0x180 yields its family: JSON codes give 0x180, binary codes give
     * 0x100, SOAP codes give 0x80, and the COBOL and generic string codes give 0. Example: 0x183 &
     * 0x180 = 0x180, 0x10E & 0x180 = 0x100.
     */
    public static final int T_JSON_NUMBER = 0x181;                                                                  // 385
    public static final int T_JSON_INTEGER = 0x182;                                                                 // 386
    public static final int T_JSON_BOOLEAN = 0x183;                                                                 // 387

    // DataTypes for COBOL types
    public static final int T_CBL_NUMERIC = 0x10;                                                                   // 16
    public static final int T_CBL_NUMERICEDITED = 0x11;                                                             // 17
    public static final int T_CBL_EXTERNALFLOAT = 0x12;                                                             // 18
    /**
     * The value 19 is the type code that ExternalVOpaque sets as its ctype and requires in
     * desc.ctype; any other type there yields status 711.
     */
    public static final int T_CBL_ALPHANUMERIC = 0x13;                                                              // 19
    public static final int T_CBL_ALPHANUEDITED = 0x14;                                                             // 20
    public static final int T_CBL_NATIONAL = 0x15;                                                                  // 21
    public static final int T_CBL_NATIONALEDITED = 0x16;                                                            // 22

    /**
     * Sits at the top of the COBOL range 0x10–0x1F, leaving 0x17–0x1E unassigned between it and
     * the edited national type.
     */
    public static final int T_CBL_VALUE = 0x1F;                                                                     // 31


    // Usages
    public static final int U_CBL_COMP = 0;
    /**
     * Usage codes run 0–9 without gaps, so each can serve as an index into a ten-entry table;
     * U_CBL_COMP shares the value 0 with S_CBL_UNSIGNED, so the two can only be told apart by
     * which field they are read from.
     */
    public static final int U_CBL_COMP1 = 1;
    public static final int U_CBL_COMP2 = 2;
    public static final int U_CBL_COMP3 = 3;
    public static final int U_CBL_COMP4 = 4;
    public static final int U_CBL_COMP5 = 5;
    public static final int U_CBL_COMP6 = 6;
    public static final int U_CBL_COMPX = 7;
    public static final int U_CBL_DISPLAY = 8;
    public static final int U_CBL_NATIONAL = 9;

    // Alignment
    public static final int A_CBL_JUSTR = 1;

    // BWZ
    public static final int A_CBL_BWZ = 1;

    // Sign
    public static final int S_CBL_UNSIGNED = 0;

    /**
     * S_CBL_SIGNED and S_CBL_TRAILINGINC share the value 1, so a sign code of 1 reads as either;
     * the included/separate and trailing/leading variants run 1–4.
     */
    public static final int S_CBL_SIGNED = 1;
    public static final int S_CBL_TRAILINGINC = 1;
    public static final int S_CBL_LEADINGINC = 2;
    public static final int S_CBL_TRAILINGSEP = 3;
    public static final int S_CBL_LEADINGSEP = 4;

    /**
     * The only per-instance member; every other member here is a static constant shared by all
     * instances.
     */
    public int csize;
}
