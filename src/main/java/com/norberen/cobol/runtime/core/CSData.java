package com.norberen.cobol.runtime.core;

/**
 * Constants used by intrinsic routines
 *
 */
public class CSData {

	/**
	 * Characters for Edit Descriptor Array
	 */
	public static final int EDT_B = 0; // Insertion positions
	/**
	 * The codes run in sequence: B=0, MINUS=1, PLUS=2, 0=3, 9=4, DOLLAR=5, Z=6, COMMA=7, CR=8,
	 * SLASH=9, V=10, DB=11, P=12, STAR=13, POINT=14.
	 */
	public static final int EDT_MINUS = EDT_B + 1;
	/**
	 * EDT_A shares the value 1 with EDT_MINUS, so the two cannot be told apart by value.
	 */
	public static final int EDT_A = EDT_MINUS; // Alphanumeric insertion
	// positions
	public static final int EDT_PLUS = EDT_MINUS + 1;
	public static final int EDT_0 = EDT_PLUS + 1;
	public static final int EDT_9 = EDT_0 + 1;
	public static final int EDT_DOLLAR = EDT_9 + 1;
	public static final int EDT_Z = EDT_DOLLAR + 1;
	public static final int EDT_COMMA = EDT_Z + 1;
	public static final int EDT_CR = EDT_COMMA + 1;
	/**
	 * EDT_X and EDT_N both share the value 8 with EDT_CR.
	 */
	public static final int EDT_X = EDT_CR; // Alphanumeric insertion positions
	public static final int EDT_N = EDT_CR; // National insertion positions
	public static final int EDT_SLASH = EDT_CR + 1;
	public static final int EDT_V = EDT_SLASH + 1;
	public static final int EDT_DB = EDT_V + 1;
	public static final int EDT_P = EDT_DB + 1;
	public static final int EDT_STAR = EDT_P + 1;
	public static final int EDT_POINT = EDT_STAR + 1;

	/**
	 * Fixed at 15, one past EDT_POINT. Adding a code to the chain above would collide with it.
	 */
	public static final int EDT_CSTR = 15; // C string 
	/**
	 * Local encoding tags 
	 */
	/* Additional insertion characters */
	public static final int EDT_CH_DOT = 16;
	public static final int EDT_CH_E = 17;
	public static final int EDT_CH_C = 18;
	public static final int EDT_CH_R = 19;
	public static final int EDT_CH_D = 20;
	public static final int EDT_CH_B = 21;
	public static final int EDT_CH_MINUS = 22;

	/**
	 * Encoding flags.
	 */
	/* Zeros are to be suppressed */
	public static final int EDZ_SPST = 0x0100;
	/* Zeros are to be replaced by ASTERISK char */
	public static final int EDZ_STARS = 0x0200;
	/* Display sign is to be suppressed */
	public static final int EDS_STARS = 0x0400;
	/* Display sign is floating allign */
	public static final int EDF_CURRENCY = 0x0800;
	/* Display PLUS sign */
	public static final int EDF_PLUS = 0x1000;
	/* Display MINUS sign */
	public static final int EDF_MINUS = 0x2000;
	/* Display DECIMALPOINT */
	public static final int EDD_DECPL = 0x4000;
	/* Display CR or DB as CR or DB */
	public static final int EDF_AS400 = 0x8000;

	/* Sign is plus */
	public static final int ED_NONZERO = 0x10000;
	/* Sign is minus */
	public static final int ED_NEGATIVE = 0x20000;

	/*
	 * Value containing the state of the exponent sign and if the exponent has a
	 * non-zero value. This exponent sign can be plus, minus or no sign.
	 */

	/* Encoding mask for Exponent Sign Status */
	public static final int ED_EXPSTATSHFT = 0x02;
	/**
	 * This is the next flag bit after ED_NEGATIVE (0x20000).
	 */
	public static final int ED_NONZEROEXP = 0x40000;

	/**
	 * ASCII System Characters
	 *
	 */
	public static final byte ASCII_SPACE = 0x20;
	public static final byte ASCII_DOLLAR = 0x24;
	public static final byte ASCII_ZERO = 0x30;
	public static final byte ASCII_0 = 0x30;
	public static final byte ASCII_9 = 0x39;
	public static final byte ASCII_SLASH = 0x2f;
	public static final byte ASCII_MINUS = 0x2d;
	public static final byte ASCII_PLUS = 0x2b;
	public static final byte ASCII_STAR = 0x2a;
	public static final byte ASCII_COMMA = 0x2c;
	public static final byte ASCII_DOT = 0x2e;
	public static final byte ASCII_B = 0x42;
	public static final byte ASCII_C = 0x43;
	public static final byte ASCII_D = 0x44;
	public static final byte ASCII_E = 0x45;
	public static final byte ASCII_R = 0x52;
	public static final byte ASCII_LWCB = (byte) 0x62;
	public static final byte ASCII_LWCC = (byte) 0x63;
	public static final byte ASCII_LWCD = (byte) 0x64;
	public static final byte ASCII_LWCE = (byte) 0x65;
	public static final byte ASCII_LWCR = 0x72;

	/**
	 * EBCDIC System Characters
	 */
	public static final byte EBCDIC_SPACE = 0x40;
	/**
	 * EBCDIC digits 0xF0 to 0xF9 exceed Java's signed byte range, so as bytes they are negative.
	 * Compare them after masking with 0xff.
	 */
	public static final byte EBCDIC_ZERO = (byte) 0xf0;
	public static final byte EBCDIC_0 = (byte) 0xf0;
	public static final byte EBCDIC_9 = (byte) 0xf9;
	public static final byte EBCDIC_SLASH = 0x61;
	public static final byte EBCDIC_MINUS = 0x60;
	public static final byte EBCDIC_PLUS = 0x4e;
	public static final byte EBCDIC_STAR = 0x5c;
	public static final byte EBCDIC_DOT = 0x4b;
	public static final byte EBCDIC_B = (byte) 0xc2;
	public static final byte EBCDIC_C = (byte) 0xc3;
	public static final byte EBCDIC_D = (byte) 0xc4;
	public static final byte EBCDIC_E = (byte) 0xc5;
	public static final byte EBCDIC_R = (byte) 0xd9;
	public static final byte EBCDIC_LWCB = (byte) 0x82;
	public static final byte EBCDIC_LWCC = (byte) 0x83;
	public static final byte EBCDIC_LWCD = (byte) 0x84;
	public static final byte EBCDIC_LWCE = (byte) 0x85;
	public static final byte EBCDIC_LWCR = (byte) 0x99;
	public static final byte EBCDIC_DOLLAR = 0x5b;
	public static final byte EBCDIC_COMMA = 0x6b;
	public static final byte EBCDIC_POINT = 0x4b;
	public static final byte EBCDIC_NEXT_LINE = 0x15;

	/**
	 * Flags for Enc/Dec Routines
	 */
	public static final int DED_NOFLZ = 0x100; /* Display no leading zeros */
	/**
	 * DED flags reuse the bit values of EDZ_SPST, EDZ_STARS, ED_NONZERO, ED_NEGATIVE and
	 * ED_NONZEROEXP, so they can only be told apart when kept in a separate word.
	 */
	public static final int DED_NODIGITS = 0x200; /* Display no digits */
	public static final int DED_INS_B = 0x10000; /* Insert space instead of zeros */
	public static final int DED_INS_CL0 = 0x20000; /* Insert space instead of zeros */
	public static final int DED_INS_SUP = 0x40000; /* Insert PLUS instead of zeros
								 */
	/**
	 * Miscellaneous
	 */
	public static final int NR_INTPL = 20; /* Nr of digits (including leading
						 * zeros or sign) for numeric
					 * PIC clause */
	public static final int NR_DECPL = 20; /* Nr of digits after decimal point */
	/**
	 * NR_INTPL plus NR_DECPL (20 + 20) equals NR_DIGS (40).
	 */
	public static final int NR_INTALIGN = 20; /* to align blank insertion
					   * character */
	public static final int NR_DIGS = 40; /* Nr digits allowed in work places */

	public static final int NR_SIGNBIT = 0x40;
	/**
	 * This is the byte complement of NR_SIGNBIT: 0x40 | 0xbf = 0xff. ANDing with it clears the
	 * sign bit.
	 */
	public static final int NO_SIGNBIT = 0xbf;

}
