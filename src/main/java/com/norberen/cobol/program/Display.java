package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CSData;

public class Display extends CSData
{
	/**
	 * The sign tables are indexed by the unsigned byte value, b & 0xff.
	 */
	public static final boolean incsign[] = _displayDataInc.incsign;
	public static final boolean sepsign[] = _displayDataInc.sepsign;
	private static final byte hollpos[] = _displayHollData.hollpos;
	private static final byte hollneg[] = _displayHollData.hollneg;
	private static final boolean hollValid[] = _displayHollData.hollValid;
	private static boolean mbpValid[] = _displayMBPData.mbpValid;
	private static boolean realiaValid[] = _displayRealiaData.realiaValid;
	public static final boolean holsign[] = _displayHollData.holsign;
	public static final byte holldig[] = _displayHollData.holldig;
	public static final boolean mbpincsign[] = _displayMBPData.mbpincsign;
	private static final byte signebc_x2uns[] = _displayA2EData.signebc_x2uns;
	private static final byte signebc_x2pospfd[] = _displayA2EData.signebc_x2pospfd;
	private static final byte signebc_x2posnopfd[] = _displayA2EData.signebc_x2posnopfd;
	/**
	 * This is the same mask compareTI uses inline. Bit n selects high nibble n, here 0x7 and 0xD.
	 */
	private static final int INC_MASK = 0x2080;

	// ---- load32stuff ----

	// ---- retrieves a 32bit unsigned from display buffer ----
	public static int load32bitU(final byte[] buff, int index, int digits)
	{
		if(digits == 0)
			return 0;
		// Only the low nibble is used, so ASCII (0x3n) and EBCDIC (0xFn) digits load the same way
		// and an included sign zone does not change the value.
		int number = buff[index++] & 0x0f;
		// Leading zeros are skipped, and an all-zero field returns 0 before the main loop. "0042"
		// with digits 4 gives 42. The result is exact only while the digits fit in an int, which
		// nine digits always do.
		if(number == 0)
		{
			while (number == 0)
			{
				--digits;
				if(digits == 0)
					return 0;
				number = buff[index++] & 0x0f;
			}
		}
		while (--digits > 0)
		{
			number = 10 * number + (buff[index++] & 0x0f);
		}
		return number;
	}


	// ---- retrieves a 32bit from display buffer, trailing_included ----
	public static int load32bitTI(final byte[] buff, final int index, final int digits)
	{
		// The last byte carries the included sign and is still read as a digit through its low
		// nibble.
		return load32bitI(buff, index, digits, incsign[buff[index + digits - 1] & 0xff]);
	}


	// ---- retrieves a 32bit from display buffer, trailing_separate ----
	public static int load32bitTS(final byte[] buff, final int index, final int digits)
	{
		// The separate trailing sign sits in the byte after the digits, so the field is digits + 1
		// bytes long.
		return load32bitI(buff, index, digits, sepsign[buff[index + digits] & 0xff]);
	}


	// ---- retrieves a 32bit from display buffer, leading_included ----
	public static int load32bitLI(final byte[] buff, final int index, final int digits)
	{
		return load32bitI(buff, index, digits, incsign[buff[index] & 0xff]);
	}


	// ---- retrieves a 32bit from display buffer, leading_separate ----
	public static int load32bitLS(final byte[] buff, final int index, final int digits)
	{
		// The leading separate sign takes the first byte, and the digits start one byte later.
		return load32bitI(buff, index + 1, digits, sepsign[buff[index] & 0xff]);
	}


	// ---- retrieves a 32bit from display buffer, trailing_hollerith ----
	public static int load32bitTH(final byte[] buff, int index, int digits)
	{
		int number = 0;
		while (--digits > 0)
		{
			number = 10 * number + (buff[index++] & 0x0f);
		}
		// The last byte is both a digit and the sign carrier. Its digit comes from holldig rather
		// than from the low nibble.
		number = 10 * number + holldig[buff[index] & 0xff];
		return holsign[buff[index] & 0xff] ? -number : number;
	}


	// ---- retrieves a 32bit from display buffer, leading_hollerith ----
	public static int load32bitLH(final byte[] buff, int index, int digits)
	{
        int start = index;
        // In the leading form the first byte carries the sign. start keeps its position for the
        // sign lookup after index has moved on.
        int number = holldig[buff[index++] & 0xff];
        while (--digits > 0)
        {
            number = 10 * number + (buff[index++] & 0xff & 0x0f);
        }
        return holsign[buff[start] & 0xff] ? -number : number;
	}


	// ---- retrieves a 32bit from display buffer, trailing_included_mbp ----
	public static int load32bitTIMbp(final byte[] buff, final int index, final int digits)
	{
		return load32bitI(buff, index, digits, mbpincsign[buff[index + digits - 1] & 0xff]);
	}


	// ---- retrieves a 32bit from display buffer, leading_included_mbp ----
	public static int load32bitLIMbp(final byte[] buff, final int index, final int digits)
	{
		return load32bitI(buff, index, digits, mbpincsign[buff[index] & 0xff]);
	}


	// ---- retrieves a 32bit from display, incl sign handling ----
	static int load32bitI(final byte[] buff, int index, int digits, boolean negative)
	{
		int number = 0;
        // This empty-bodied loop skips leading zeros. It ends at the first nonzero digit, or with
        // digits at 0 when the field is all zeros. digits must be at least 1 here.
        while (((number = buff[index++] & 0x0F) == 0) && (--digits != 0))
        {
        }
        while (--digits > 0)
        {
            number = 10 * number + (buff[index++] & 0x0F);
        }
        return negative ? -number : number;
	}


	// ---- retrieves a 64bit unsigned from display buffer ----
	public static long load64bitU(final byte[] buff, int index, int digits)
	{
	    // load64bitI needs at least one digit, so a zero-length field returns 0 here.
	    return digits == 0 ? 0 : load64bitI(buff, index, digits, false);
	}


	// ---- retrieves a 64bit from display buffer, trailing_included ----
	public static long load64bitTI(final byte[] buff, final int index, final int digits)
	{
		return load64bitI(buff, index, digits, incsign[buff[index + digits - 1] & 0xff]);
	}


	// ---- retrieves a 64bit from display buffer, trailing_separate ----
	public static long load64bitTS(final byte[] buff, final int index, final int digits)
	{
		return load64bitI(buff, index, digits, sepsign[buff[index + digits] & 0xff]);
	}


	// ---- retrieves a 64bit from display buffer, leading_included ----
	public static long load64bitLI(final byte[] buff, final int index, final int digits)
	{
		return load64bitI(buff, index, digits, incsign[buff[index] & 0xff]);
	}


	// ---- retrieves a 64bit from display buffer, leading_separate ----
	public static long load64bitLS(final byte[] buff, final int index, final int digits)
	{
		return load64bitI(buff, index + 1, digits, sepsign[buff[index] & 0xff]);
	}


	// ---- retrieves a 64bit from display buffer, trailing_hollerith ----
	public static long load64bitTH(final byte[] buff, int index, int digits)
	{
		long number = 0;
		while (--digits > 0)
		{
			number = 10 * number + (buff[index++] & 0x0f);
		}
		number = 10 * number + holldig[buff[index] & 0xff];
		return holsign[buff[index] & 0xff] ? -number : number;
	}


	// ---- retrieves a 64bit from display buffer, leading_hollerith ----
	public static long load64bitLH(final byte[] buff, int index, int digits)
	{
        int start = index;
        long number = holldig[buff[index++] & 0xff];
        while (--digits > 0)
        {
            number = 10 * number + (buff[index++] & 0xff & 0x0f);
        }
        return holsign[buff[start] & 0xff] ? -number : number;
	}


	// ---- retrieves a 64bit from display buffer, trailing_included_mbp ----
	public static long load64bitTIMbp(final byte[] buff, final int index, final int digits)
	{
		return load64bitI(buff, index, digits, mbpincsign[buff[index + digits - 1] & 0xff]);
	}


	// ---- retrieves a 64bit from display buffer, leading_included_mbp ----
	public static long load64bitLIMbp(final byte[] buff, final int index, final int digits)
	{
		return load64bitI(buff, index, digits, mbpincsign[buff[index] & 0xff]);
	}


	// ---- retrieves a 64bit from display, incl sign handling ----
	private static long load64bitI(final byte[] buff, int index, int digits, boolean negative)
	{
		long number = 0;
        while (((number = buff[index++] & 0x0F) == 0) && (--digits != 0))
        {
        }
        while (--digits > 0)
        {
            number = 10 * number + (buff[index++] & 0x0F);
        }
        return negative ? -number : number;
	}

	// ---- store32stuff  ----


	// ---- fill area in buffer ----
	static void fill(final byte[] buff, int index, int n, byte b)
	{
		// A count of zero or less writes nothing.
		while (n-- > 0)
		{
			buff[index++] = b;
		}
	}
	// ---- stores a 32bit unsigned (alphanum type) in display ----
	public static void store32bitAlpha(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		// For an alphanumeric target, excess digits are dropped from the low-order end, so 12345
		// with totDigits 5 into width 3 gives "123". A shorter value is left-aligned and padded
		// with spaces, so 42 with totDigits 2 into width 5 gives "42   ".
		while (totDigits > intTotDigits)
		{
			i = i / 10;
			totDigits--;
		}
		store32bitI(i, buff, index, totDigits, (byte) '0');
		// fill writes nothing when the value was cut to the width, because intTotDigits -
		// totDigits is then 0.
		fill(buff, index + totDigits, intTotDigits - totDigits, (byte) ' ');
	}


	// ---- stores a 32bit unsigned (alphanum type) in display ----
	public static void store32bitUAlpha(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		while (totDigits > intTotDigits)
		{
			i = BigDecimal.divideUnsigned(i, 10);
			totDigits--;
		}
		store32bitIU(i, buff, index, totDigits, (byte) '0');
		fill(buff, index + totDigits, intTotDigits - totDigits, (byte) ' ');
	}


	// ---- stores a 64bit unsigned in display ----
	public static void store64bitAlpha(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		while (totDigits > intTotDigits)
		{
			i = i / 10;
			totDigits--;
		}
		store64bitI(i, buff, index, totDigits, (byte) '0');
		fill(buff, index + totDigits, intTotDigits - totDigits, (byte) ' ');
	}


	// ---- stores a 64bit unsigned (alphanum type) in display ----
	public static void store64bitUAlpha(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		while (totDigits > intTotDigits)
		{
			i = BigDecimal.divideUnsigned(i, 10L);
			totDigits--;
		}
		store64bitI(i, buff, index, totDigits, (byte) '0');
		fill(buff, index + totDigits, intTotDigits - totDigits, (byte) ' ');
	}


	// ---- stores a 32bit unsigned (alpha_ebcdic type) in display ----
	public static void store32bitAlphaE(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		while (totDigits > intTotDigits)
		{
			i = i / 10;
			totDigits--;
		}
		store32bitI(i, buff, index, totDigits, (byte) 0xf0);
		// In the EBCDIC forms digits use 0xf0 as zero and padding uses '@' (0x40), which is the
		// EBCDIC space.
		fill(buff, index + totDigits, intTotDigits - totDigits, (byte) '@');
	}


	// ---- stores a 32bit unsigned (alpha_ebcdic type) in display ----
	public static void store32bitUAlphaE(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			i = BigDecimal.divideUnsigned(i, 10);
			totDigits--;
		}
		while (totDigits > intTotDigits)
		{
			i = i / 10;
            totDigits--;
        }
        store32bitIU(i, buff, index, totDigits, (byte) 0xf0);
        fill(buff, index + totDigits, intTotDigits - totDigits, (byte) '@');
	}


	// ---- stores a 64bit unsigned in display ----
	public static void store64bitAlphaE(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			i = BigDecimal.divideUnsigned(i, 10L);
			totDigits--;
		}
		while (totDigits > intTotDigits)
		{
			i = i / 10;
			totDigits--;
		}
		store64bitI(i, buff, index, totDigits, (byte) 0xf0);
		fill(buff, index + totDigits, intTotDigits - totDigits, (byte) '@');
	}


	// ---- stores a 64bit unsigned (alphanum type) in display ----
    public static void store64bitUAlphaE(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
    {
        while (totDigits > intTotDigits)
        {
			i = BigDecimal.divideUnsigned(i, 10L);
            totDigits--;
        }
        store64bitI(i, buff, index, totDigits, (byte) 0xf0);
        fill(buff, index + totDigits, intTotDigits - totDigits, (byte) '@');
    }


	// ---- stores a 32bit unsigned in display, justified ----
	public static void store32bitAlphaJ(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		// In the justified forms the padding goes on the left and the digits are right-aligned.
		if (totDigits > intTotDigits)
		{
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) 0x20);
		store32bitI(i, buff, index + intTotDigits - totDigits, totDigits, (byte) '0');
	}


	// ---- stores a 32bit unsigned (alphanum type) in display, justified ----
	public static void store32bitUAlphaJ(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) ' ');
		store32bitIU(i, buff, index + intTotDigits - totDigits, totDigits, (byte) '0');
	}


	// ---- stores a 64bit unsigned in display, justified ----
	public static void store64bitAlphaJ(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) ' ');
		store64bitI(i, buff, index + intTotDigits - totDigits, totDigits, (byte) '0');
	}


	// ---- stores a 64bit unsigned (alphanum type) in display, justified ----
	public static void store64bitUAlphaJ(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			i = Long.remainderUnsigned(i, 1000000000000000000L);
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) ' ');
		store64bitI(i, buff, index + intTotDigits - totDigits, totDigits, (byte) '0');
	}


	// ---- stores a 32bit unsigned (alphaebcdic type) in display, justified ----
	public static void store32bitAlphaEJ(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) '@');
		store32bitI(i, buff, index + intTotDigits - totDigits, totDigits, (byte) 0xf0);
	}


	// ---- stores a 32bit unsigned (alphaebcdic type) in display, justified ----
	public static void store32bitUAlphaEJ(int i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) '@');
		store32bitIU(i, buff, index + intTotDigits - totDigits, totDigits, (byte) 0xf0);
	}


	// ---- stores a 64bit unsigned (alphaebcdic type) in display, justified ----
	public static void store64bitAlphaEU(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			i = Long.remainderUnsigned(i, 1000000000000000000L);
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) '@');
		store64bitI(i, buff, index + intTotDigits - totDigits, totDigits, (byte) 0xf0);
	}


	// ---- stores a 64bit unsigned (alphaebcdic type) in display, justified ----
	public static void store64bitUAlphaEJ(long i, final byte[] buff, int index, final int intTotDigits, int totDigits)
	{
		if (totDigits > intTotDigits)
		{
			i = Long.remainderUnsigned(i, 1000000000000000000L);
			totDigits = intTotDigits;
		}
		fill(buff, index, intTotDigits - totDigits, (byte) '@');
		store64bitI(i, buff, index + intTotDigits - totDigits, totDigits, (byte) 0xf0);
	}


	// overloaded funcs for the lower level store func depending on signedness of 32bit/64bit number,


	// ---- stores a 32bit unsigned in display ----
	public static void store32bitU(int i, byte[] buff, int index, int totDigits)
	{
		store32bitI(i, buff, index, totDigits, (byte) 0x30);
	}


	// ---- stores a 32bit unsigned (presented as int type) in display ----
	public static void store32bitUU(int i, byte[] buff, int index, int totDigits)
	{
		store32bitIU(i, buff, index, totDigits, (byte) 0x30);
	}


	// ---- stores number in buffer as unsigned ----
	public static void store32bitIU(int i, final byte[] buff, int index, final int totDigits, byte offs)
	{
		if (i < 0)
		{
			// A negative int is read as unsigned by adding 2^32 and storing it through the long
			// path: -1 stores 4294967295.
			store64bitI(i + 0x0100000000L, buff, index, totDigits, offs);
		}
		else
		{
			store32bitI(i, buff, index, totDigits, offs);
		}
	}


	// ---- stores number in buffer with normal trailing sign location ----
	public static void store32bitTI(int i, final byte[] buff, int index, final int totDigits)
	{
		// Only the 0x40 flag bit is tested, and store32bitI sets it only for a negative value with
		// a nonzero written digit.
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			// An ASCII included negative sign turns digit 0x3n into 0x7n.
			buff[index + totDigits - 1] |= 0x40;
		}
	}


	// ---- stores number in buffer with normal trailing separate sign location ----
	public static void store32bitTS(int i, final byte[] buff, int index, final int totDigits)
	{
		// The separate sign byte follows the digits, and a zero result always gets '+'.
		buff[index + totDigits] = ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0) ? (byte) '-' : (byte) '+';
	}


	// ---- stores number in buffer with normal leading sign location ----
	public static void store32bitLI(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] |= 0x40;
		}
	}


	// ---- stores number in buffer with normal leading separate sign location ----
	public static void store32bitLS(int i, final byte[] buff, int index, final int totDigits)
	{
		// The sign is in the first byte and the digits are written from index + 1.
		buff[index] = ((store32bitI(i, buff, index + 1, totDigits, (byte) 0x30) & 0x40) != 0) ? (byte) '-' : (byte) '+';
	}


	// ---- stores number in buffer with leading hollerith sign location ----
	public static void store32bitLHA(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			// After the store this byte is an ASCII digit, so subtracting 0x30 gives an index of
			// 0-9. The LHA and THA forms change only negative values, while LH and TH map both
			// signs.
			buff[index] = hollneg[buff[index] - 0x30];
		}
	}


	// ---- stores number in buffer with leading mbp sign location ----
	public static void store32bitLIMbp(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			// For a negative value the digit 0x3n becomes 0x4n.
			buff[index] += 0x10;
		}		
	}


	// ---- stores number in buffer with leading realia sign location ----
	public static void store32bitLIRealia(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			// For a negative value the digit 0x3n becomes 0x2n.
			buff[index] -= 0x10;
		}		
	}


	// ---- stores number in buffer with leading hollerith sign location ----
	public static void store32bitLH(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] = hollneg[buff[index] - 0x30];
		}
		else
		{
			buff[index] = hollpos[buff[index] - 0x30];
		}
	}


	// ---- stores number in buffer with trailing hollerith sign location ----
	public static void store32bitTHA(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] = hollneg[buff[index + totDigits - 1] - 0x30];
		}
	}


	// ---- stores number in buffer with trailing mbp sign location ----
	public static void store32bitTIMbp(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] += 0x10;
		}
	}


	// ---- stores number in buffer with trailing realia sign location ----
	public static void store32bitTIRealia(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] -= 0x10;
		}
	}


	// ---- stores number in buffer with trailing hollerith sign location ----
	public static void store32bitTH(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] = hollneg[buff[index + totDigits - 1] - 0x30];
		}
		else
		{
			buff[index + totDigits - 1] = hollpos[buff[index + totDigits - 1] - 0x30];
		}
	}


	// ---- stores a 32bit unsigned in ebcdic display ----
	public static void store32bitUE(int i, byte[] buff, int index, int totDigits)
	{
		store32bitI(i, buff, index, totDigits, (byte) 0xf0);
	}


	// ---- stores a 32bit unsigned (as int type) in ebcdic display ----
	public static void store32bitUUE(int i, byte[] buff, int index, int totDigits)
	{
		if (i < 0)
		{
			store64bitI(i + 0x0100000000L, buff, index, totDigits, (byte) 0xf0);
		}
		else
		{
			store32bitI(i, buff, index, totDigits, (byte) 0xf0);
		}
	}


	// ---- stores number in ebcdic buffer with normal trailing sign location ----
	public static void store32bitTIE(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			// 0xefff & 0xdf is 0xdf, so zone F becomes D for a negative value. Positive and zero
			// values get zone C through 0xcf.
			buff[index + totDigits - 1] &= 0xefff & 0xdf;
		}
		else
		{
			buff[index + totDigits - 1] &= 0xefff & 0xcf;
		}
	}


	// ---- stores number in ebcdic buffer with alternate trailing sign location ----
	public static void store32bitTIEA(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			// In the alternate form only negatives are marked, and positives keep zone F.
			buff[index + totDigits - 1] &= 0xdf;
		}
	}


	// ---- stores number in ebcdic buffer with normal trailing separate sign location ----
	public static void store32bitTSE(int i, final byte[] buff, int index, final int totDigits)
	{
		// These are the EBCDIC separate signs: 0x60 is '-' and 0x4e is '+'.
		buff[index + totDigits] =  ((store32bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0) ? (byte) 0x60 : (byte) 0x4e;
	}


	// ---- stores number in ebcdic buffer with normal leading sign location ----
	public static void store32bitLIE(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			buff[index] &= 0xefff & 0xdf;
		}
		else
		{
			buff[index] &= 0xefff & 0xcf;
		}
	}


	// ---- stores number in ebcdic buffer with alternate leading sign location ----
	public static void store32bitLIEA(int i, final byte[] buff, int index, final int totDigits)
	{
		if ((store32bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			buff[index] &= 0xdf;
		}
	}


	// ---- stores number in ebcdic buffer with normal leading separate sign location ----
	public static void store32bitLSE(int i, final byte[] buff, int index, final int totDigits)
	{
		buff[index] = ((store32bitI(i, buff, index + 1, totDigits, (byte) 0xf0) & 0x40) != 0) ? (byte) 0x60 : (byte) 0x4e;
	}


	//---------------------------------------------------------------------
	// ---- stores the digits of an int right aligned, returns sign flags (0x40 set if negative and non-zero) ----
	static final int store32bitI(int i, final byte[] buff, int index, int totDigits, byte offs)
	{
		int rem, sign = 0;

		// Digits are written right to left from the end of the field. When the value has more
		// digits than totDigits, the high-order ones are dropped: 12345 with totDigits 3 writes
		// "345".
		index += totDigits;
        rem = (i < 0) ? -i : i;

		while (rem != 0 && --totDigits >= 0)
		{
			int last = rem;
			// When only one digit remains, the division is skipped.
			if(last < 10)
                rem = 0;
			else
                rem /= 10;
			// Each digit is OR-ed into sign, so sign stays 0 only while every written digit is 0.
			// Digits dropped because totDigits ran out do not count.
			sign |= (last -= rem * 10);
			buff[--index] = (byte) (last + offs);
		}		
		// The rest of the field is left-padded with the zero character offs, 0x30 for ASCII or
		// 0xf0 for EBCDIC.
		while (--totDigits >= 0)
		{
			buff[--index] = offs;
		}
		// Return flags: 0x00030040 when the value is negative and at least one written digit is
		// nonzero, 0x00010000 when it is positive and nonzero, and 0 when every written digit is
		// zero. Callers test only the 0x40 bit, so a result whose written digits are all zero
		// never gets a minus sign. For example, i = -1000 with totDigits 3 writes "000" and
		// returns 0.
		return sign != 0 ? i < 0 ? 0x00030040 : 0x00010000 : 0;
	}


	// ---- overloaded for 64bit ----
	
	// ---- stores a 64bit unsigned in display ----
	public static void store64bitU(long i, final byte[] buff, final int index, final int totDigits)
	{
		store64bitI(i, buff, index, totDigits, (byte) 0x30);
	}


	// ---- stores a 64bit unsigned (presented as long type) in display ----
	public static void store64bitUU(long i, byte[] buff, int index, int totDigits)
	{
        store64bitI(i, buff, index, totDigits, (byte) 0x30);
	}

	// ---- stores number in buffer with normal trailing sign location ----
	public static void store64bitTI(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] |= 0x40;
		}
	}


	// ---- stores number in buffer with normal trailing separate sign location ----
	public static void store64bitTS(long i, final byte[] buff, int index, final int totDigits)
	{
		buff[index + totDigits] = ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0) ? (byte) '-' : (byte) '+';
	}


	// ---- stores number in buffer with normal leading sign location ----
	public static void store64bitLI(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] |= 0x40;
		}
	}


	// ---- stores number in buffer with normal leading separate sign location ----
	public static void store64bitLS(long i, final byte[] buff, int index, final int totDigits)
	{
		buff[index] = ((store64bitI(i, buff, index + 1, totDigits, (byte) 0x30) & 0x40) != 0) ? (byte) '-' : (byte) '+';
	}


	// ---- stores number in buffer with leading mbp sign location ----
	public static void store64bitLIMbp(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] += 0x10;
		}		
	}


	// ---- stores number in buffer with leading realia sign location ----
	public static void store64bitLIRealia(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] -= 0x10;
		}		
	}


	// ---- stores number in buffer with leading hollerith sign location ----
	public static void store64bitLHA(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] = hollneg[buff[index] - 0x30];
		}
	}


	// ---- stores number in buffer with leading hollerith sign location ----
	public static void store64bitLH(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index] = hollneg[buff[index] - 0x30];
		}
		else
		{
			buff[index] = hollpos[buff[index] - 0x30];
		}
	}


	// ---- stores number in buffer with trailing hollerith sign location ----
	public static void store64bitTHA(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] = hollneg[buff[index + totDigits - 1] - 0x30];
		}
	}


	// ---- stores number in buffer with trailing mbp sign location ----
	public static void store64bitTIMbp(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30 ) & 0x40) != 0)
		{
			buff[index + totDigits - 1] += 0x10;
		}
	}


	// ---- stores number in buffer with trailing realia sign location ----
	public static void store64bitTIRealia(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30 ) & 0x40) != 0)
		{
			buff[index + totDigits - 1] -= 0x10;
		}
	}


	// ---- stores number in buffer with trailing hollerith sign location ----
	public static void store64bitTH(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0x30) & 0x40) != 0)
		{
			buff[index + totDigits - 1] = hollneg[buff[index + totDigits - 1] - 0x30];
		}
		else
		{
			buff[index + totDigits - 1] = hollpos[buff[index + totDigits - 1] - 0x30];
		}
	}


	// ---- stores a 64bit unsigned in display ----
	public static void store64bitUE(long i, final byte[] buff, int index, final int totDigits)
	{
		store64bitI(i, buff, index, totDigits, (byte) 0xf0);
	}


	// ---- stores a 64bit unsigned in display ----
	public static void store64bitUUE(long i, final byte[] buff, final int index, final int totDigits)
	{
		store64bitI(i, buff, index, totDigits, (byte) 0xf0);
	}


	// ---- stores number in buffer with trailing ebcdic sign location ----
	public static void store64bitTIE(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			buff[index + totDigits - 1] &= 0xefff & 0xdf;
		}
		else
		{
			buff[index + totDigits - 1] &= 0xefff & 0xcf;
		}
	}


	// ---- stores number in buffer with trailing ebcdic sign location ----
	public static void store64bitTIEA(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			buff[index + totDigits - 1] &= 0xdf;
		}
	}

	// ---- stores number in buffer with normal trailing ebcdic separate sign location ----
	public static void store64bitTSE(long i, final byte[] buff, int index, final int totDigits)
	{
		buff[index + totDigits] = ((store64bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0) ? (byte) 0x60 : (byte) 0x4e;
	}


	// ---- stores number in buffer with ebcdic leading sign location ----
	public static void store64bitLIE(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index,totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			buff[index] &= 0xefff & 0xdf;
		}
		else
		{
			buff[index] &= 0xefff & 0xcf;
		}
	}


	// ---- stores number in buffer with normal leading separate ebcdic sign location ----
	public static void store64bitLSE(long i, final byte[] buff, int index, final int totDigits)
	{
		buff[index] = ((store64bitI(i, buff, index + 1, totDigits, (byte) 0xf0) & 0x40) != 0) ? (byte) 0x60 : (byte) 0x4e;
	}


	// ---- stores number in buffer with ebcdic leading sign location ----
	public static void store64bitLIEA(long i, final byte[] buff, int index, final int totDigits)
	{
		if ((store64bitI(i, buff, index, totDigits, (byte) 0xf0) & 0x40) != 0)
		{
			buff[index] &= 0xdf;
		}
	}


	// ---- stores the digits of a long right aligned, returns sign flags (0x40 set if negative and non-zero) ----
	final static int store64bitI(final long l, final byte[] buff, int index, int totDigits, byte offs)
	{
		// Values that fit in an int take the int path. The digits written and the flags returned
		// are the same.
		if((int) l == l)
		{
			return store32bitI((int) l, buff, index, totDigits, offs);
		}
		long rem;
		int sign = 0;

		index += totDigits;
        rem = (l < 0) ? -l : l;

		while (rem != 0 && --totDigits >= 0)
		{
			long last = rem;
			rem /= 10;
			sign |= (int) (last -= rem * 10);
			buff[--index] = (byte) (last + offs);
		}
		while (--totDigits >= 0)
		{
			buff[--index] = offs;
		}
		return sign != 0 ? l < 0 ? 0x00030040 : 0x00010000 : 0;
	}

	// ---- checks for valid int group_digit data ----
	public static boolean isNumericU(final byte[] buff, int index, int digits)
	{
		for (int i = index; i < index + digits; i++)
		{
			if (buff[i] < '0' || buff[i] > '9')
			{
				return false;
			}
		}
		return true;
	}


	// ---- checks for valid leading included group_digit data ----
	public static boolean isNumericLI(final byte[] buff, int index, final int digits)
	{
		return isNumericIncluded(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid trailing included group_digit data ----
	public static boolean isNumericTI(final byte[] buff, final int index, final int digits)
	{
		return isNumericIncluded(buff, index, digits, buff[index + digits - 1]);
	}


	// ---- checks for validity of included sign digits ----
	private static boolean isNumericIncluded(final byte[] buff, final int index, final int digits, byte sign)
	{
		// Clearing 0x40 folds a negative included sign (0x7n) back to the digit 0x3n before the
		// range test. Leading forms pass index + 1, so the digits - 1 bytes after the sign are
		// checked. Trailing forms check the digits - 1 bytes before it.
		sign &= 0xbf;
		return sign >= '0' && sign <= '9' && isNumericU(buff, index, digits - 1);
	}


	// ---- checks for valid leading separate group_digit data ----
	public static boolean isNumericLS(final byte[] buff, int index, final int digits)
	{
		return isNumericSeparate(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid trailing separate group_digit data ----
	public static boolean isNumericTS(final byte[] buff, int index, final int digits)
	{
		return isNumericSeparate(buff, index, digits, buff[index + digits]);
	}


	// ---- checks for validity of separate sign digits ----
	private static boolean isNumericSeparate(final byte[] buff, final int index, final int digits, final byte sign)
	{
		return (sign == '+' || sign == '-') && isNumericU(buff, index, digits);
	}


	// ---- checks for valid leading hollerith group_digit data ----
	public static boolean isNumericLH(final byte[] buff, int index, final int digits)
	{
		return isNumericHollerith(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid trailing hollerith group_digit data ----
	public static boolean isNumericTH(final byte[] buff, int index, int digits)
	{
		return isNumericHollerith(buff, index, digits, buff[index + digits - 1]);
	}


	// ---- checks for validity of hollerith sign digits ----
	private static boolean isNumericHollerith(final byte[] buff, final int index, final int digits, byte sign)
	{
		return hollValid[sign & 0xff] && isNumericU(buff, index, digits - 1);
	}


	// ---- checks for valid leading included mbp group_digit data ----
	public static boolean isNumericLIMbp(final byte[] buff, int index, final int digits)
	{
		return isNumericIncludedMbp(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid trailing included mbp group_digit data ----
	public static boolean isNumericTIMbp(final byte[] buff, final int index,final  int digits)
	{
		return isNumericIncludedMbp(buff, index, digits, buff[index + digits - 1]);
	}


	// ---- checks for validity of included sign digits ----
	private static boolean isNumericIncludedMbp(final byte[] buff, final int index, final int digits, byte sign)
	{
		return mbpValid[sign & 0xff] && isNumericU(buff, index, digits - 1);
	}


	// ---- checks for valid leading included realia group_digit data ----
	public static boolean isNumericLIRealia(final byte[] buff, int index, final int digits)
	{
		return isNumericIncludedRealia(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid trailing included realia group_digit data ----
	public static boolean isNumericTIRealia(final byte[] buff, final int index,final  int digits)
	{
		return isNumericIncludedRealia(buff, index, digits, buff[index + digits - 1]);
	}


	// ---- checks for validity of included sign digits ----
	private static boolean isNumericIncludedRealia(final byte[] buff, final int index, final int digits, byte sign)
	{
		return realiaValid[sign & 0xff] && isNumericU(buff, index, digits - 1);
	}

	// ---- checks for valid picx group_digit data ----
	public static boolean isNumericAlpha(final byte[] buff, int index, int digits)
	{
	    return isNumericU(buff, index, digits);
	}


	// ---- checks for valid ebcdic int group_digit data ----
	public static boolean isNumericUE(final byte[] buff, int index, final int digits)
	{
		for (int i = index; i < index + digits; i++)
		{
			int b = buff[i] & 0xff;
			if (b < 0xf0 || b > 0xf9)
			{
				return false;
			}
		}
		return true;
	}


	// ---- checks for valid ebcdic leading included group_digit data ----
	public static boolean isNumericLIE(final byte[] buff, int index, final int digits)
	{
		return isNumericIncludedEbcdic(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid ebcdic trailing included group_digit data ----
	public static boolean isNumericTIE(final byte[] buff, final int index, final int digits)
	{
		return isNumericIncludedEbcdic(buff, index, digits, buff[index + digits - 1]);
	}


	// ---- checks for validity of included sign digits ----
	private static boolean isNumericIncludedEbcdic(final byte[] buff, final int index, final int digits, byte sign)
	{
		sign |= 0x10;
		// Setting 0x10 turns zone C into D and leaves D and F alone. After the XOR, only 0xC0-0xC9
		// and 0xD0-0xD9 come out as 0-9, while an F zone becomes 0x2n and fails. For example, 0xC3
		// becomes 0xD3, which gives 3.
		if(((sign ^ 0xd0) & 0xff) > 9)
		{
			return false;
		}
		return isNumericUE(buff, index, digits - 1);
	}
	

	// ---- checks for valid ebcdic leading separate group_digit data ----
	public static boolean isNumericLSE(final byte[] buff, int index, final int digits)
	{
		return isNumericSeparateEbcdic(buff, index + 1, digits, buff[index]);
	}


	// ---- checks for valid ebcdic trailing separate group_digit data ----
	public static boolean isNumericTSE(final byte[] buff, int index, final int digits)
	{
		return isNumericSeparateEbcdic(buff, index, digits, buff[index + digits]);
	}


	// ---- checks for validity of separate sign digits ----
	private static boolean isNumericSeparateEbcdic(final byte[] buff, final int index, final int digits, final byte sign)
	{
		if(sign != 0x4e && sign != 0x60)
		{
			return false;
		}
		return isNumericUE(buff, index, digits);
	}


	// ---- checks for valid ebcdic picx group_digit data ----
	public static boolean isNumericAlphaE(final byte[] buff, int index, int digits)
	{
		return isNumericUE(buff, index, digits);
	}
	

	// ---- checks for valid ebcdic leading included XE group_digit data ----
	public static boolean isNumericLIXE(final byte[] buff, int index, final int digits)
	{
		return isNumericIncludedAs400(buff, index + 1, digits, buff[index]);
	}

	
	// ---- checks for valid ebcdic trailing included XE group_digit data ----
	public static boolean isNumericTIXE(final byte[] buff, final int index, final int digits)
	{
		return isNumericIncludedAs400(buff, index, digits, buff[index + digits - 1]);
	}

	
	// ---- checks for validity of included XE sign digits ----
	private static boolean isNumericIncludedAs400(final byte[] buff, final int index, final int digits, byte sign)
	{
		// signed byte comparisons here
		byte zone = (byte) (sign ^ 0xf0);
		// Zone F gives 0x0n directly. Zones C and D give 0x3n and 0x2n, which the OR with 0x10 and
		// the XOR with 0x30 reduce to 0x0n. So F, C and D zones with a digit 0-9 pass.
		if(zone > 9 && (byte) ((byte) (zone | 0x10) ^ 0x30) > 9)
		{
			return false;
		}
		return isNumericUE(buff, index, digits - 1);
	}
	
	// ---- checks for valid X group_digit data ----
	public static boolean isNumericAlphaX(final byte[] buff, int index, int digits)
	{
		for (int i = index; i < index + digits; i++)
		{
			if (buff[i] != ' ')
			{
				// Leading spaces are skipped. From the first non-space to the end, every byte must
				// be a digit, so "  12" passes and " 1 2" fails. An all-space field passes.
				return isNumericU(buff, i, index + digits - i);
			}
		}
		return true;
	}
	
	// ---- checks for valid XE group_digit data ----
	public static boolean isNumericAlphaXE(final byte[] buff, int index, int digits)
	{
		for (int i = index; i < index + digits; i++)
		{
			if (buff[i] != '@')
			{
				return isNumericUE(buff, i, index + digits - i);
			}
		}
		return true;
	}

	// ---- checks for valid z group_digit data ----
	private static boolean isNumericUZ(final byte[] buff, int index, final int digits)
	{
		if(isNumericU(buff, index, digits))
		{
			return true;
		}
		// A field passes if it is all digits or all spaces, but not a mix.
		return isAllSpaces(buff, index, digits, ' ');
	}
	
	
	// ---- checks for valid leading included Z group_digit data ----
	private static boolean isNumericLIZ(final byte[] buff, int index, final int digits)
	{
		if(isNumericLI(buff, index, digits))
		{
			return true;
		}
		// The space test covers the whole field, including the sign byte.
		return isAllSpaces(buff, index, digits, ' ');
	}
	
	
	// ---- checks for valid trailing included Z group_digit data ----
	private static boolean isNumericTIZ(final byte[] buff, final int index,final  int digits)
	{
		if(isNumericTI(buff, index, digits))
		{
			return true;
		}
		return isAllSpaces(buff, index, digits, ' ');
	}


	// ---- checks for validity of ebcdic digits, zero suppressed ----
	private static boolean isNumericUZE(final byte[] buff, final int index, final int digits)
	{
		if (isNumericUE(buff, index, digits))
		{
			return true;
		}
		return isAllSpaces(buff, index, digits, '@');
	}


	// ---- checks for valid leading included ZE group_digit data ----
	private static boolean isNumericLIZE(final byte[] buff, final int index, final int digits)
	{
		if (isNumericLIE(buff, index, digits))
		{
			return true;
		}
		return isAllSpaces(buff, index, digits, '@');
	}


	// ---- checks for valid trailing included ZE group_digit data ----
	private static boolean isNumericTIZE(final byte[] buff, final int index, final int digits)
	{
		if (isNumericTIE(buff, index, digits))
		{
			return true;
		}
		return isAllSpaces(buff, index, digits, '@');
	}


	// ---- checks for all spaces ----
	private static boolean isAllSpaces(final byte[] buff, int index, final int digits, int sp)
	{
		for (int i = index; i < index + digits; i++)
		{
			if (buff[i] != sp)
			{
				return false;
			}
		}
		return true;
	}


	// ---- checks for valid separate sign group_digit data, spaces allowed ----
	private static boolean isNumericSeparateA(final byte[] buff, int index, final int digits, final byte sign)
	{
		if (sign != '+' && sign != '-')
		{
			return false;
		}
		return isNumericUA(buff, index, digits);
	}


	// ---- checks for validity of hollerith sign digits, spaces allowed ----
	private static boolean isNumericHollerithA(final byte[] buff, final int index, final int digits, final byte sign)
	{
		// A space in the sign position is accepted as well as a sign the table marks valid.
		if (sign != 0x20 && !hollValid[sign & 0xff])
		{
			return false;
		}
		return isNumericUA(buff, index, digits - 1);
	}


	// ---- checks for validity of digits, spaces allowed ----
	private static boolean isNumericUA(final byte[] buff, final int index, final int digits)
	{
        for(int i = index; i < (index + digits); i++)
        {
            byte c = buff[i];
            // Digits and spaces may be mixed in any position.
            if((c >= '0') && (c <= '9') || (c == ' '))
            {
            }
            else
            {
                return false;
            }
        }

        return true;
	}


	// numeric test funcs with return code,


	// ---- tests for valid int group_digit data ----
	public static int testU(final byte[] buff, final int index, final int digits)
	{
		// Returns 0 for valid data and 1 for invalid data.
		return isNumericU(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid leading included group_digit data ----
	public static int testLI(final byte[] buff, final int index, final int digits)
	{
		return isNumericLI(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid trailing included group_digit data ----
	public static int testTI(final byte[] buff, final int index, final int digits)
	{
		return isNumericTI(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid leading separate group_digit data ----
	public static int testLS(final byte[] buff, final int index, final int digits)
	{
		return isNumericLS(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid trailing separate group_digit data ----
	public static int testTS(final byte[] buff, final int index, final int digits)
	{
		return isNumericTS(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid leading hollerith group_digit data ----
	public static int testLH(final byte[] buff, final int index, final int digits)
	{
		return isNumericLH(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid trailing hollerith group_digit data ----
	public static int testTH(final byte[] buff, final int index, final int digits)
	{
        return isNumericTH(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid leading included mbp group_digit data ----
	public static int testLIMbp(final byte[] buff, final int index, final int digits)
	{
		return isNumericLIMbp(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid trailing included mbp group_digit data ----
	public static int testTIMbp(final byte[] buff, final int index, final int digits)
	{
        return isNumericTIMbp(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid leading included realia group_digit data ----
	public static int testLIRealia(final byte[] buff, final int index, final int digits)
	{
		return isNumericLIRealia(buff, index, digits) ? 0 : 1;		
	}


	// ---- tests for valid trailing included realia group_digit data ----
	public static int testTIRealia(final byte[] buff, final int index, final int digits)
	{
		return isNumericTIRealia(buff, index, digits) ? 0 : 1;		
	}

	// ---- tests for valid picx group_digit data ----
	public static int testAlpha(final byte[] buff, final int index, final int digits)
	{
	    return isNumericAlpha(buff, index, digits) ? 0 : 1;
	}
	
	
	// ---- tests for valid EBCDIC int group_digit data ----
	public static int testUE(final byte[] buff, final int index, final int digits)
	{
		return isNumericUE(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid EBCDIC leading included group_digit data ----
	public static int testLIE(final byte[] buff, final int index, final int digits)
	{
		return isNumericLIE(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid EBCDIC trailing included group_digit data ----
	public static int testTIE(final byte[] buff, final int index, final int digits)
	{
		return isNumericTIE(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid EBCDIC leading separate group_digit data ----
	public static int testLSE(final byte[] buff, final int index, final int digits)
	{
		return isNumericLSE(buff, index, digits) ? 0 : 1;
	}


	// ---- tests for valid EBCDIC trailing separate group_digit data ----
	public static int testTSE(final byte[] buff, final int index, final int digits)
	{
		return isNumericTSE(buff, index, digits) ? 0 : 1;
	}

	// ---- tests for valid EBCDIC picx group_digit data ----
	public static int testAlphaE(final byte[] buff, final int index, final int digits)
	{
	    return isNumericAlphaE(buff, index, digits) ? 0 : 1;
	}
	
	
	// ---- tests for valid leading included XE group_digit data ----
	public static int testLIXE(final byte[] buff, final int index, final int digits)
	{
		return isNumericLIXE(buff, index, digits) ? 0 : 1;
	}
	
	
	// ---- tests for valid trailing included XE group_digit data ----
	public static int testTIXE(final byte[] buff, final int index, final int digits)
	{
        return isNumericTIXE(buff, index, digits) ? 0 : 1;
	}
	
	
	// ---- tests for valid X group_digit data ----
	public static int testAlphaX(final byte[] buff, final int index, final int digits)
	{
	    return isNumericAlphaX(buff, index, digits) ? 0 : 1;
	}
	
	
	// ---- tests for valid XE group_digit data ----
	public static int testAlphaXE(final byte[] buff, final int index, final int digits)
	{
	    return isNumericAlphaXE(buff, index, digits) ? 0 : 1;
	}
	
	// numeric check funcs with cobsw handling
	// ---- checks for valid int group_digit data ----
	public static void checkU(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericU(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid leading included group_digit data ----
	public static void checkLI(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericLI(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing included group_digit data ----
	public static void checkTI(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericTI(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid leading separate group_digit data ----
	public static void checkLS(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericLS(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing separate group_digit data ----
	public static void checkTS(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericTS(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid leading hollerith group_digit data ----
	public static void checkLH(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericLH(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing hollerith group_digit data ----
	public static void checkTH(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
        if (!isNumericTH(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}

	// ---- checks for valid picx group_digit data ----
	public static void checkAlpha(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
	    if(!isNumericAlpha(buff, index, digits))
        {
            COBOLException.check_COBSW_F(sw);
        }
	}

	// ---- checks for valid EBCDIC int group_digit data ----
	public static void checkUE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		// The last byte must have zone C or F with a digit 0-9, so a D zone fails. All earlier
		// bytes must be 0xF0-0xF9.
		if ((buff[index + digits - 1] & 0xf0 & 0xff) != 0xc0 && (buff[index + digits - 1] & 0xf0 & 0xff) != 0xf0
				|| (buff[index + digits - 1] & 0x0f) > 9
				|| testUE(buff, index, digits - 1) != 0)
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid EBCDIC leading included group_digit data ----
	public static void checkLIE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericIEchknum(buff, index + 1, digits - 1, buff[index]))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid EBCDIC trailing included group_digit data ----
	public static void checkTIE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericIEchknum(buff, index, digits - 1, buff[index + digits - 1]))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for validity of included sign digits ----
	private static boolean isNumericIEchknum(final byte[] buff, int index, final int digits, byte sign)
	{
		// This applies the same F, C or D zone rule as isNumericIncludedAs400, but with unsigned
		// compares. The other bytes are then checked on their digit nibble only, whatever their
		// zone.
		byte zone = (byte) (sign ^ 0xf0);
		if(((zone & 0xff) > 9)
			&& ((((byte) (zone | 0x10) ^ 0x30) & 0xff) > 9))
		{
			return false;
		}
		for(int i = 0;i < digits;i++)
		{
			if((buff[index + i] & 0x0f) > 9)
				return false;
		}
		return true;
	}
	
	
	// ---- checks for valid EBCDIC leading separate group_digit data ----
	public static void checkLSE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericLSE(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid EBCDIC trailing separate group_digit data ----
	public static void checkTSE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericTSE(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}

	// ---- checks for valid EBCDIC picx group_digit data ----
	public static void checkAlphaE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
	    if(!isNumericAlphaE(buff, index, digits))
        {
            COBOLException.check_COBSW_F(sw);
        }
	}


	// ---- checks for valid ascii leading included z group_digit data ----
	public static void checkLIZ(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericLIZ(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}

	
	// ---- checks for valid ascii trailing included z group_digit data ----
	public static void checkTIZ(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericTIZ(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}
	
	
	// ---- checks for valid ascii z group_digit data ----
	public static void checkUZ(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericUZ(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid separate alpha z group_digit data ----
	public static void checkAlphaZ(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
	    if(!isNumericUZ(buff, index, digits))
        {
            COBOLException.check_COBSW_F(sw);
        }
	}

	
	// ---- checks for valid ebcdic z group_digit data ----
	public static void checkLIZE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericLIZE(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}

	
	// ---- checks for valid ebcdic z group_digit data ----
	public static void checkTIZE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericTIZE(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}
	
	
	// ---- checks for valid ebcdic z group_digit data ----
	public static void checkUZE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
		if (!isNumericUZE(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid separate alphae z group_digit data ----
	public static void checkAlphaZE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
	    if(!isNumericUZE(buff, index, digits))
        {
            COBOLException.check_COBSW_F(sw);
        }
	}

	// ---- checks for valid X group_digit data ----
	public static void checkAlphaX(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
	    if(!isNumericAlphaX(buff, index, digits))
        {
            COBOLException.check_COBSW_F(sw);
        }
	}
	
	
	// ---- checks for valid XE group_digit data ----
	public static void checkAlphaXE(final byte[] buff, final int index, final int digits, IObjectControl sw)
            throws COBOLRuntimeException
	{
	    if(!isNumericAlphaXE(buff, index, digits))
        {
            COBOLException.check_COBSW_F(sw);
        }
	}
	
	
	// ---- checks for valid zoned decimal group_digit data ----
	public static void checkUX(final byte[] buff, int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		if(!isNumericUX(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid zoned decimal group_digit data ----
	private static boolean isNumericUX(final byte[] buff, int index, final int digits)
	{
		for(int i = 0;i < digits;i++)
		{
			// Only the digit nibble is tested, so any zone is accepted.
			if((buff[index + i] & 0x0f) > 9)
				return false;
		}
		return true;
	}

	
	// ---- checks for valid USZ data ----
	public static void checkUSZ(final byte[] buff, int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		for(int i = 0;i < digits;i++)
		{
			// A field of only spaces and NUL bytes passes without further checks. Otherwise every
			// byte's low nibble must be 0-9, so a space elsewhere in the field (low nibble 0)
			// still passes.
			if(buff[index + i] != (byte)' ' && buff[index + i] != 0x00)
			{
				checkUX(buff, index, digits, sw);	// throws errors
				break;
			}
		}
	}
	
	
	// ---- checks for valid USZE data ----
	public static void checkUSZE(final byte[] buff, int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		for(int i = 0;i < digits;i++)
		{
			if(buff[index + i] != (byte)'@' && buff[index + i] != 0x00)
			{
				checkUX(buff, index, digits, sw);	// throws errors
				break;
			}
		}
	}
	
	
	// ---- checks for valid leading separate alpha group_digit data ----
	public static void checkLSA(final byte[] buff, final int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		if (!isNumericSeparateA(buff, index + 1, digits, buff[index]))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing separate alpha group_digit data ----
	public static void checkTSA(final byte[] buff, final int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		if (!isNumericSeparateA(buff, index, digits, buff[index + digits]))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid leading hollerith alpha group_digit data ----
	public static void checkLHA(final byte[] buff, final int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		if (!isNumericHollerithA(buff, index + 1, digits, buff[index]))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing hollerith alpha group_digit data ----
	public static void checkTHA(final byte[] buff, final int index, final int digits, IObjectControl sw) 
            throws COBOLRuntimeException
	{
		if (!isNumericHollerithA(buff, index, digits, buff[index + digits - 1]))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}

	
	// ---- checks for valid leading included MF mbp group_digit data ----
	public static void checkLIMbp(final byte[] buff, final int index, final int digits, IObjectControl sw)
	{
		if (!isNumericLIMbp(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing included MF mbp group_digit data ----
	public static void checkTIMbp(final byte[] buff, final int index, final int digits, IObjectControl sw)
	{
		if (!isNumericTIMbp(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid leading included realia group_digit data ----
	public static void checkLIRealia(final byte[] buff, final int index, final int digits, IObjectControl sw)
	{
		if (!isNumericLIRealia(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}


	// ---- checks for valid trailing included realia group_digit data ----
	public static void checkTIRealia(final byte[] buff, final int index, final int digits, IObjectControl sw)
	{
		if (!isNumericTIRealia(buff, index, digits))
		{
			COBOLException.check_COBSW_F(sw);
		}
	}
	
	//-----------------------------------------------------------------------
	// ---- move alnm to numeric, fill with '0' ----
	public static void moveAlphaToNumericRM(final byte[] src, int sindex, int sdigits, byte[] dst, int dindex, int ddigits, int scale)
	{
		// Both indices start at the field ends and move left, so the source is right-aligned in
		// the destination. A negative scale first puts -scale zeros at the low-order end. A
		// positive scale writes zeros in place of the lowest scale source bytes. Every loop stops
		// when the destination is full, which drops high-order source digits, and any room left is
		// padded with '0'. For src "123" into 5 digits, scale -1 gives "01230" and scale 1 gives
		// "00120".
		sindex += sdigits;		
		dindex += ddigits;
		
		while (scale < 0)
		{
			++scale;
			if ((--ddigits) < 0)
				return;
			
			dst[--dindex] = (byte) '0';
		}
		
		while(scale > 0)
		{
			--scale;
			if((--ddigits) < 0)
				return;
			
			dst[--dindex] = (byte) '0';
			--sdigits;
			--sindex;
		}
		
		while((--sdigits) >= 0)
		{
			if((--ddigits)  < 0)
				return;
			
			dst[--dindex] = src[--sindex];
		}
		
		while(--ddigits >= 0)
		{
			dst[--dindex] = (byte) '0';
		}		
	}
	
	
	// ---- move TI to UN ----
	public static void moveTIToUN(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		// Clearing the top two bits and then forcing 0x30 turns a negative 0x7n included sign into
		// the plain digit 0x3n.
		dest[dindex + digits - 1] &= 0x3f;
		dest[dindex + digits - 1] |= 0x30;
	}
	
	
	// ---- move TI to UNE ----
	public static void moveTIToUNE(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		// OR with 0xf0 turns a C or D zone into F, which drops the sign.
		dest[dindex + digits - 1] |= 0xf0;
	}
	
	
	// ---- move TI to UNH ----
	public static void moveTIToUNH(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] = signebc_x2uns[dest[dindex + digits - 1] & 0xff];
	}
	
	
	// ---- move U to TIN ----
	public static void moveUToTIN(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		// Clearing 0x40 and 0x80 leaves zone 0x3, the same form store32bitTI writes for a
		// non-negative value.
		dest[dindex + digits - 1] &= 0x3f;
	}
	
	
	// ---- move U to TINE ----
	public static void moveUToTINE(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		// Zone F becomes C, which is an explicit positive included sign.
		dest[dindex + digits - 1] &= 0xcf;
	}
	
	
	// ---- move U to TINH ----
	public static void moveUToTINH(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] = signebc_x2pospfd[dest[dindex + digits - 1] & 0xff];
	}
	
	
	// ---- move U to TINF ----
	public static void moveUToTINF(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] &= 0x3f;
		dest[dindex + digits - 1] |= 0x30;
	}
	
	
	// ---- move U to TINFE ----
	public static void moveUToTINFE(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		// Forcing F first makes the final zone C whatever the source zone was.
		dest[dindex + digits - 1] |= 0xf0;
		dest[dindex + digits - 1] &= 0xcf;
	}
	
	
	// ---- move U to TINFH ----
	public static void moveUToTINFH(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] = signebc_x2posnopfd[dest[dindex + digits - 1] & 0xff];
	}
	
	
	// ---- move U to UNF ----
	public static void moveUToUNF(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] &= 0x3f;
		dest[dindex + digits - 1] |= 0x30;
	}
	
	
	// ---- move U to UNFE ----
	public static void moveUToUNFE(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] |= 0xf0;
	}
	
	
	// ---- move U to UNFH ----
	public static void moveUToUNFH(final byte[] source, int sindex, byte[] dest, int dindex, final int digits)
	{
		System.arraycopy(source, sindex, dest, dindex, digits);
		dest[dindex + digits - 1] = signebc_x2uns[dest[dindex + digits - 1] & 0xff];
	}
	
	// ---- move aligned ----
	public static void moveAligned(final byte[] source, int sindex, int sdigits, byte[] dest, int dindex, int ddigits)
	{
		moveAligned(source, sindex, sdigits, dest, dindex, ddigits, (byte) '0');
	}
	
	
	// ---- move aligned ----
	public static void moveAlignedE(final byte[] source, int sindex, int sdigits, byte[] dest, int dindex, int ddigits)
	{
		moveAligned(source, sindex, sdigits, dest, dindex, ddigits, (byte) 0xf0);
	}
	
	
	// ---- move aligned with pad char specific ----
	private static void moveAligned(final byte[] source, int sindex, int sdigits, byte[] dest, int dindex, int ddigits, byte offset)
	{
		int diff;
		// If diff > 0, the destination's high-order end is padded with diff bytes of offset. If
		// diff < 0, the first -diff source bytes are skipped. The pad loop leaves diff one below
		// its final value, so after the increment it is 0 or minus the source excess. "12" into 4
		// gives "0012", and "12345" into 3 gives "345".
		diff = ddigits - sdigits;
		
		while(--diff >= 0)
			dest[dindex++] = offset;
		// copy over source data length
		++diff;
		sindex -= diff;
		diff += sdigits;
		// The do-while copies at least one byte, so ddigits must be at least 1.
		while(true)
		{
			dest[dindex++] = source[sindex++];
			--diff;
			if(diff <= 0)
				break;
		}
	}
	
	
	// ---- compares an int group_digit item within a buffer to an ascii-style buffer ----
	public static int compareU(final byte[] data, int index, int digits, final byte[] buff, int offset, int buffdig)
	{
		return compareU(data, index, digits, buff, offset, buffdig, (byte) '0');
	}
	
	
	// ---- compares an all rightmost alphanum group_digit item within a buffer to a ebcdic-style buffer ----
	public static int compareUE(final byte[] data, int index, int digits, final byte[] buff, int offset, int buffdig)
	{
		return compareU(data, index, digits, buff, offset, buffdig, (byte) 0xf0);
	}
	
	
	// ---- compares an alnmup item within a buffer to a buffer padded with offs ----
	private static int compareU(final byte[] data, int index, int digits, final byte[] buff, int offset, int buffdig, byte offs)
	{
        // ---- compare area 1 ----
        int b2;
        int b1;
        int i;
        int i1;
        int i2;
        int count;
        // The sign of the result is that of buff minus data, so positive means buff is greater.
        // When buff is longer, its extra leading bytes must all equal the pad byte offs, and the
        // first one that does not decides. When data is longer, its extra leading bytes are
        // compared against offs the same way. Then the common low-order part is compared byte by
        // byte.
        i1 = offset;
        i2 = index;
        b2 = offs & 0xff;
        b1 = offs & 0xff;
        // i counts down the extra length of buff. It ends at -1 when that excess was all pad. It
        // ends at buffdig - digits - 1 when data is the longer field.
        i = buffdig - digits;
        do
        {
            i--;
            if(i < 0)
                break;
            b2 = buff[i1++] & 0xff;
        } while(b2 == b1);
        if(i >= 0)
            return b2 - b1;
        // count is the length of the common low-order part, min(digits, buffdig).
        count = (i + 1) + digits;
        for(i = i + 1; i < 0;)
        {
            b1 = data[i2++] & 0xff;
            if(b1 != b2)
                return b2 - b1;
            i++;
        }

        // ---- compare area 2 ----
        do
        {
            b1 = data[i2++] & 0xff;
            b2 = buff[i1++] & 0xff;
            if(b1 != b2)
                return b2 - b1;
            // The do-while compares at least one byte, so both lengths must be at least 1.
            count--;
        } while(count > 0);
        return 0;

	}


	// ---- compares trailing included sign item within an ascii buff ----
	public static int compareTI(final byte[] data, int index, int digits, final byte[] buff, int offset, int buffdig)
	{
		return compareTI(data, index, digits, buff, offset, buffdig, (byte) '0');
	}
	
	
	// ---- compares trailing included sign item within an ebcdic buff ----
	public static int compareTIE(final byte[] data, int index, int digits, final byte[] buff, int offset, int buffdig)
	{
		return compareTI(data, index, digits, buff, offset, buffdig, (byte) 0xf0);
	}
	
	
	// ---- compares trailing included sign items, padded with offs ----
	private static int compareTI(final byte[] data, int index, int digits, final byte[] buff, int offset, int buffdig, byte offs)
	{
		int b2;
	    int lastBit;
	    int lastBit2;
	    boolean signedA;
	    boolean signedB;
	    int diff;
	    int count;
	    
	    lastBit = data[index + digits - 1] & 0xff;
	    lastBit2 = buff[offset + buffdig - 1] & 0xff;
	    // Bit n of 0x2080 is tested for high nibble n, so only zones 0x7 and 0xD count as
	    // negative. These are the zones this class writes for a negative included sign: 0x3n |
	    // 0x40 in ASCII, 0xFn & 0xDF in EBCDIC.
	    signedA = ((0x2080 >> ((lastBit & 0xf0) >> 4)) & 0x1) != 0;
	    signedB = ((0x2080 >> ((lastBit2 & 0xf0) >> 4)) & 0x1) != 0;
	    // When the signs differ, the result depends only on whether either field has a nonzero
	    // digit nibble. If both are all zero, minus zero equals plus zero and 0 is returned.
	    if(signedA ^ signedB)
	    {
	        do
	        {
	            if((lastBit & 0xf) != 0)
	                return !signedA ? -1 : 1;
	            lastBit = data[index++] & 0xff;
	            digits--;
	        } while(digits > 0);
	        do
	        {
	            if((lastBit2 & 0xf) != 0)
	                return !signedA ? -1 : 1;
	            lastBit2 = buff[offset++] & 0xff;
	            buffdig--;
	        } while(buffdig > 0);
	        return 0;
	    }
	    // From here both fields have the same sign, so magnitude decides. The direction flips when
	    // both are negative.
	    b2 = offs & 0xff;
	    lastBit = b2;
	    diff = buffdig - digits;
	    do
	    {
	        diff--;
	        if(diff < 0)
	            break;
	        lastBit = buff[offset++] & 0xff;
	    } while(lastBit == b2);
	    // A non-pad byte in the excess high-order part of buff gives buff the larger magnitude.
	    // That makes buff the greater value when positive and the smaller when negative.
	    if(diff >= 0)
	        return signedA ? -1 : 1;
	    count = (diff + 1) + digits;
	    for(diff = diff + 1; diff < 0;)
	    {
	        b2 = data[index++] & 0xff;
	        if(b2 != lastBit)
	            return !signedA ? -1 : 1;
	        diff++;
	    }

	    do
	    {
	        count--;
	        if(count <= 0)
	            break;
	        b2 = data[index++] & 0xff;
	        lastBit = buff[offset++] & 0xff;
	        // Middle bytes are compared whole, so both fields must use the same zone for their
	        // plain digits.
	        if(b2 != lastBit)
	            return signedA ^ b2 > lastBit ? -1 : 1;
	    } while(true);
	    // The last bytes carry the sign zone, so only their digit nibbles are compared.
	    b2 = data[index] & 0xf;
	    lastBit = buff[offset] & 0xf;
	    if(b2 != lastBit)
	        return signedA ^ b2 > lastBit ? -1 : 1;
	    else
	        return 0;
	}

	
	// ---- compares an alnmup item within a buffer to an ascii-style buffer of utype ----
	public static int compareUU(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return compareU(data, index, digits, buff, offset, digits);
	}
	
	
	// ---- compares an alnmup item within a buffer to an ebcdic-style buffer of utype ----
	public static int compareUUE(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return compareUE(data, index, digits, buff, offset, digits);
	}
	
	
	// ---- compares an alnmup item within a buffer to an ascii-style buffer of unftype ----
	public static int compareUUNF(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, false, buff, offset, false, digits, false);
	}
	
	
	// ---- compares an alnmup item within a buffer to an ebcdic-style buffer of unftype ----
	public static int compareUUNFE(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, false, buff, offset, false, digits, true);
	}
	
	
	// ---- compares sign trailing item within a buffer to an ascii-style buffer of unftype ----
	public static int compareTIUNF(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, true, buff, offset, false, digits, false);
	}
	
	
	// ---- compares an alnmup item within a buffer to an ascii-style buffer of tinftype ----
	public static int compareUTINF(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, false, buff, offset, true, digits, false);
	}
	
	
	// ---- compares sign trailing in a buffer to an ascii-style buffer of tinftype ----
	public static int compareTITINF(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, true, buff, offset, true, digits, false);
	}
	
	
	// ---- compares sign trailing item within a buffer to an ebcdic-style buffer of unftype ----
	public static int compareTIUNFE(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, true, buff, offset, false, digits, true);
	}
	
	
	// ---- compares an alnmup item within a buffer to an ebcdic-style buffer of tinftype ----
	public static int compareUTINFE(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, false, buff, offset, true, digits, true);
	}
	
	
	// ---- compares sign trailing in a buffer to an ebcdic-style buffer of tinftype ----
	public static int compareTITINFE(final byte[] data, int index, final byte[] buff, int offset, int digits)
	{
		return comparex(data, index, true, buff, offset, true, digits, true);
	}
	
	
	// ---- compares two groups of digits ----
	private static int comparex(final byte[] data, int index, boolean trailing, final byte[] buff, int offset, boolean trailing2, int digits, boolean isEbcdic)
	{
		byte[] b1;
		byte[] b2;
		// Both sides are packed first, so zone and sign-encoding differences between the two
		// layouts do not affect the result. Both fields must have the same digit count.
		b1 = convertToPacked(data, index, digits, trailing, isEbcdic);
		b2 = convertToPacked(buff, offset, digits, trailing2, isEbcdic);
		return PackedDecimal.compare(b1, 0, b1.length, b2, 0, b2.length);
	}


	// ---- convert to packed decimal ----
	private static byte[] convertToPacked(final byte[] data, int index, int digits, boolean trailing, boolean isEbcdic)
	{
		int i = 0;
		int j = 0;
		// The packed form holds one nibble per digit plus a sign nibble, in (digits >> 1) + 1
		// bytes. Unsigned "1234" packs to 0x01 0x23 0x4F, and "123" packs to 0x12 0x3F.
		byte[] b = new byte[(digits >> 1) + 1];
		// if even number of digits
		if((digits & 1) == 0)
		{
			// With an even digit count, the first byte holds a single digit behind a zero nibble.
			// This puts the sign nibble in the low half of the last byte.
			b[j++] = (byte) ((data[index + i] & 0xf));
			i++;
			digits--;
		}
		// pack digits
		digits -= 2;
		while (digits > 0)
		{
			// The byte cast keeps only the first digit's low nibble, shifted up, so zone bits do
			// not leak in.
			b[j++] = (byte) ((data[index + i] << 4) + (data[index + i + 1] & 0x0f));
			i += 2;
			digits -= 2;
		}
		// The last digit goes in the high nibble and the sign in the low one. The sign is 0xD if
		// the included-sign table marks the byte negative, 0xC if not, and 0xF when the field is
		// unsigned.
		b[j] = (byte) ((trailing ? incsign[data[index + i] & 0xff] ? 0x0d : 0x0c : 0x0f) + ((data[index + i] & 0x0f) << 4));
		return b;
	}


	//---------------------------------------------------------------------
	// functions that compare an unsigned and a 'display' item,
 	// the display item may contain signs, and the forms may vary


	public static int compare32bitUN(int i, final byte[] data, int offs, final int digits)
	{
		// A negative i returns 1 without looking at data, meaning the display side counts as
		// greater.
		if(i < 0)
			return 1;
		byte[] temp = new byte[digits];
		store32bitU(i, temp, 0, digits);
		return compareU(temp, 0, digits, data, offs, digits);
	}
	
	
	public static int compare32bitUNE(int i, final byte[] data, int offs, final int digits)
	{
		if(i < 0)
			return 1;
		byte[] temp = new byte[digits];
		store32bitUE(i, temp, 0, digits);
		return compareUE(temp, 0, digits, data, offs, digits);
	}
	
	
	public static int compare64bitUN(long l, final byte[] data, int offs, final int digits)
	{
		if(l < 0)
		    return 1;
		byte[] b = new byte[digits];
		store64bitU(l, b, 0, digits);
		return compareU(b, 0, digits, data, offs, digits);
	}
	
	
	public static int compare64bitUNE(long l, final byte[] data, int offs, final int digits)
	{
		if(l < 0)
		    return 1;
		byte[] b = new byte[digits];
		store64bitUE(l, b, 0, digits);
		return compareUE(b, 0, digits, data, offs, digits);
	}
	
	
	public static int compare32bitUNF(final int i, final byte[] data, final int offs, final int digits)
	{
		return compare32bitUN(i, data, offs, digits);
	}
	
	
	public static int compare32bitUNFE(final int i, final byte[] data, final int offs, final int digits)
	{
		if(i < 0)
			return 1;
		byte[] b = new byte[digits];
		store32bitUE(i, b, 0, digits);
		byte[] temp = new byte[digits];
		// This working copy forces the last byte's zone to 0xF, so a signed zone there compares as
		// a plain digit and the caller's data is left unchanged.
		System.arraycopy(data, offs, temp, 0, digits);
		temp[digits - 1] |= 0xf0;
		return compareUE(b, 0, digits, temp, 0, digits);
	}
	
	
	public static int compare64bitUNF(long l, byte[] data, int offs, int digits)
	{
		return compare64bitUN(l, data, offs, digits);
	}
	
	
	public static int compare64bitUNFE(long l, byte[] data, int offs, int digits)
	{
		if(l < 0)
		    return 1;
		byte[] b = new byte[digits];
		store64bitUE(l, b, 0, digits);
		byte[] temp = new byte[digits];
		System.arraycopy(data, offs, temp, 0, digits);
		temp[digits - 1] |= 0xf0;
		return compareUE(b, 0, digits, temp, 0, digits);
	}
	
	
	public static int compareTIE(int i, final byte[] data, int offs, int digits)
	{
		byte[] b = new byte[digits];
		// The int is first built as an EBCDIC trailing-included field of the same width as data.
		store64bitTIE(i, b, 0, digits);
		return Alphanumeric.compareAlphaToAlphaE(b, 0, data, offs, digits, digits);
	}
}
