/*
 * Provides an abstract decimal number type for a COBOL runtime, plus static entry points that move
 * values between it and the byte layouts of COBOL data items and that wrap its abstract
 * arithmetic. Load methods read display, packed, binary, edited, external floating and string
 * forms and build instances through BigDecimalDec or BigDecimalFloat. Store methods call the
 * abstract storeDisplay, storePacked, storeBinary or storeEdited and then patch in whatever sign
 * byte or nibble each layout needs, using the returned StoreResult. The NUMVAL family validates a
 * byte string with TestNumValC before NumValC extracts the value without checking, so the IBM
 * entry points call them in that order. The nested IBMFloat class converts between Java doubles
 * and hexadecimal floating point bytes.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.RunUnit;

import java.util.Arrays;

/**
 * Subclasses supply the abstract instance operations, and the public static methods delegate to
 * them or to BigDecimalDec, so generated code can use the static API alone. Ordering comes only
 * from the abstract compareTo, which equals and the sorting in median also rely on.
 */
public abstract class BigDecimal implements Comparable<BigDecimal>
{
	private static final long serialVersionUID = 1L;

	/*
	 * Helper functions. The static methods wrap the abstract instance methods.
	 */

	abstract BigDecimalDec getBigDecimalDec();

	abstract int getSign();
	public static int getSign(BigDecimal d)
	{
		return d.getSign();
	}

	abstract boolean isZero();
	public static boolean testZero(BigDecimal d)
	{
		return d.isZero();
	}

	abstract boolean checkSizeError();
	public static boolean checkSizeError(BigDecimal d)
	{
		return d.checkSizeError();
	}

	abstract boolean checkSizeError(int maxdigits);
	/**
	 * The size check receives one total digit count, so 5 integer digits and 2 decimals are tested
	 * against 7 digits.
	 */
	public static boolean checkSizeError(BigDecimal d, int maxintdigits, int decimals)
	{
		return d.checkSizeError(maxintdigits+decimals);
	}

	abstract double getDouble();
	/**
	 * The float is obtained by narrowing the double result, so a value beyond float range becomes
	 * an infinity under the normal Java cast.
	 */
	public static float getSingle(BigDecimal d)
	{
		return (float)getDouble(d);
	}
	public static double getDouble(BigDecimal d)
	{
		return d.getDouble();
	}

	/*
	 * Binary load functions
	 */

	public static BigDecimal loadInt(int x)
	{
		return BigDecimalDec.fromInt(x,0);
	}
	public static BigDecimal loadInt(int x, int d)
	{
		return BigDecimalDec.fromInt(x,d);
	}
	public static BigDecimal loadUInt(int x)
	{
		// Masking with 0xffffffffL reads the int as unsigned before widening, so -1 loads as
		// 4294967295 rather than -1.
		return BigDecimalDec.fromLong(((long)x)&0xffffffffL,0);
	}
	public static BigDecimal loadUInt(int x, int d)
	{
		return BigDecimalDec.fromLong(((long)x)&0xffffffffL,d);
	}
	public static BigDecimal loadLong(long x)
	{
		return BigDecimalDec.fromLong(x,0);
	}
	public static BigDecimal loadLong(long x, int d)
	{
		return BigDecimalDec.fromLong(x,d);
	}
	public static BigDecimal loadULong(long x)
	{
		// The high word is 0 and the negative flag false, so all 64 bits of x count as magnitude:
		// -1L loads as 18446744073709551615.
		return BigDecimalDec.fromLongLong(0,x,false,0);
	}
	public static BigDecimal loadULong(long x, int d)
	{
		return BigDecimalDec.fromLongLong(0,x,false,d);
	}
	
	public static BigDecimal loadLongLong(long hi, long lo, boolean neg)
	{
		return BigDecimalDec.fromLongLong(hi,lo,neg,0);
	}
	public static BigDecimal loadLongLong(long hi, long lo, boolean neg, int d)
	{
		return BigDecimalDec.fromLongLong(hi,lo,neg,d);
	}

	public static BigDecimal loadSingle(float f)
	{
		return new BigDecimalFloat(f);
	}
	public static BigDecimal loadDouble(double d)
	{
		return new BigDecimalFloat(d);
	}
	public static BigDecimal convertDecimalToBigDecimal(java.math.BigDecimal j)
	{
		return BigDecimalDec.fromJavaBigDecimal(j);
	}
	public static BigDecimal convertDecimalToBigDecimal(ScaledInteger j)
	{
		return BigDecimalDec.fromScaledInteger(j);
	}

	/**
	 * The plain getters pass maxdigits 0, while the Trunc getters pass the caller's digit limit;
	 * the boolean picks signed or unsigned conversion.
	 */
	abstract int getint(int scale, int maxdigits, boolean signed);
	abstract long getlong(int scale, int maxdigits, boolean signed);
	public static int getUInt(BigDecimal x, int scale)
	{
		return x.getint(scale,0,false);
	}
	public static int getInt(BigDecimal x, int scale)
	{
		return x.getint(scale,0,true);
	}
	public static long getULong(BigDecimal x, int scale)
	{
		return x.getlong(scale,0,false);
	}
	public static long getLong(BigDecimal x, int scale)
	{
		return x.getlong(scale,0,true);
	}

	public static byte getUByte(BigDecimal x, int ignore, int scale)
	{
		// The ignore argument is not used; the byte cast keeps only the low 8 bits of the int
		// result, so 300 becomes 44.
		return (byte)x.getint(scale,0,false);
	}
	public static byte getByte(BigDecimal x, int ignore, int scale)
	{
		return (byte)x.getint(scale,0,true);
	}
	public static short getUShort(BigDecimal x, int ignore, int scale)
	{
		return (short)x.getint(scale,0,false);
	}
	public static short getShort(BigDecimal x, int ignore, int scale)
	{
		return (short)x.getint(scale,0,true);
	}
	public static int getUInt(BigDecimal x, int ignore, int scale)
	{
		return x.getint(scale,0,false);
	}
	public static int getInt(BigDecimal x, int ignore, int scale)
	{
		return x.getint(scale,0,true);
	}
	public static long getULong(BigDecimal x, int ignore, int scale)
	{
		return x.getlong(scale,0,false);
	}
	public static long getLong(BigDecimal x, int ignore, int scale)
	{
		return x.getlong(scale,0,true);
	}

	/*
	 * Truncating get functions
	 */

	public static byte getTruncUByte(BigDecimal x, int maxdigits, int scale) 
	{
		// These match the plain getters except that the caller's maxdigits goes to getint or
		// getlong instead of 0.
		return (byte)x.getint(scale,maxdigits,false);
	}
	public static byte getTruncByte(BigDecimal x, int maxdigits, int scale) 
	{
		return (byte)x.getint(scale,maxdigits,true);
	}
	public static short getTruncUShort(BigDecimal x, int maxdigits, int scale) 
	{
		return (short)x.getint(scale,maxdigits,false);
	}
	public static short getTruncShort(BigDecimal x, int maxdigits, int scale) 
	{
		return (short)x.getint(scale,maxdigits,true);
	}
	public static int getTruncUInt(BigDecimal x, int maxdigits, int scale) 
	{
		return x.getint(scale,maxdigits,false);
	}
	public static int getTruncInt(BigDecimal x, int maxdigits, int scale) 
	{
		return x.getint(scale,maxdigits,true);
	}
	public static long getTruncULong(BigDecimal x, int maxdigits, int scale) 
	{
		return x.getlong(scale,maxdigits,false);
	}
	public static long getTruncLong(BigDecimal x, int maxdigits, int scale) 
	{
		return x.getlong(scale,maxdigits,true);
	}

	abstract ScaledInteger toScaledInteger();
	public abstract java.math.BigDecimal toJavaBigDecimal();

	/*
	 * Display load functions
	 */
	public static BigDecimal loadDisplayU(byte[] val, int offset, int length, int decimals)
	{
		// An unsigned display item is always loaded as non-negative.
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,false);
	}
	public static BigDecimal loadDisplayTIMbp(byte[] val, int offset, int length, int decimals)
	{
		// The sign comes from the last digit byte through the Display.mbpincsign table; the 0xff
		// mask turns the byte into an index from 0 to 255, where a negative byte would otherwise
		// give a negative index.
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,Display.mbpincsign[val[offset+length-1]&0xff]);
	}
	public static BigDecimal loadDisplayTI(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,Display.incsign[val[offset+length-1]&0xff]);
	}
	public static BigDecimal loadDisplayTS(byte[] val, int offset, int length, int decimals)
	{
		// The separate sign byte sits at offset+length, just past the digits, so the item occupies
		// length+1 bytes.
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,Display.sepsign[val[offset+length]&0xff]);
	}
	public static BigDecimal loadDisplayLIMbp(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,Display.mbpincsign[val[offset]&0xff]);
	}
	public static BigDecimal loadDisplayLI(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,Display.incsign[val[offset]&0xff]);
	}
	public static BigDecimal loadDisplayLS(byte[] val, int offset, int length, int decimals)
	{
		// The sign byte is first, so the digits start one byte later at offset+1 and there are
		// still length of them.
		return BigDecimalDec.loadDisplay(val,offset+1,length,decimals,Display.sepsign[val[offset]&0xff]);
	}
	public static BigDecimal loadDisplayTH(byte[] val, int offset, int length, int decimals)
	{
		int x = val[offset+length-1]&0xff;
		// The last byte carries both a digit (Display.holldig) and the sign (Display.holsign), so
		// only length-1 plain bytes are passed along with that extracted digit.
		return BigDecimalDec.loadDisplayTrailing(val,offset,length-1,Display.holldig[x],decimals,Display.holsign[x]);
	}
	public static BigDecimal loadDisplayLH(byte[] val, int offset, int length, int decimals)
	{
		int x = val[offset]&0xff;
		// Leading form of the same split: the first byte gives the digit placed ahead of the
		// length-1 remaining bytes, and the sign.
		return BigDecimalDec.loadDisplayLeading(Display.holldig[x],val,offset+1,length-1,decimals,Display.holsign[x]);
	}
	public static BigDecimal loadComp2AcuU(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,false);
	}
	public static BigDecimal loadComp2AcuS(byte[] val, int offset, int length, int decimals)
	{
		// Only a byte equal to 0x0d after the digits reads as negative, matching storeComp2AcuS,
		// which writes 0x0d for negative values.
		return BigDecimalDec.loadDisplay(val,offset,length,decimals,val[offset+length] == 0x0d);
	}

	public static BigDecimal loadComp3U(byte[] val, int offset, int length, int decimals)
	{
		// The third argument is 1 when the digit count is even, because digits plus a trailing
		// sign nibble then make an odd number of nibbles and need one pad nibble; 4 digits and 5
		// digits both fit in 3 bytes.
		return BigDecimalDec.loadPacked(val,offset,(length&1)^1,length,decimals,false);
	}
	public static BigDecimal loadComp3UNcr(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadPacked(val,offset,(length&1)^1,length,decimals,false);
	}
	public static BigDecimal loadComp3SNcr(byte[] val, int offset, int length, int decimals)
	{
		// Mask 0x2000 has only bit 13 set, so only sign nibble 0xD reads negative, and the
		// positive nibble 0x0b written by storeComp3SNcr loads back as positive.
		return loadComp3S(val,offset,length,decimals,0x2000);
	}
	public static BigDecimal loadComp3S(byte[] val, int offset, int length, int decimals)
	{
		// Mask 0x2800 sets bits 11 and 13, so sign nibbles 0xB and 0xD both read negative here.
		return loadComp3S(val,offset,length,decimals,0x2800);
	}
	// NCRBITS has bit n set for each sign nibble n that means negative
	private static BigDecimal loadComp3S(byte[] val, int offset, int length, int decimals, int NCRBITS)
	{
		// The sign nibble is the low nibble of byte length>>1, the last byte of the item: for 5
		// digits that is byte 2; shifting the mask right by that nibble value and testing bit 0
		// decides the sign.
		return BigDecimalDec.loadPacked(val,offset,(length&1)^1,length,decimals,((NCRBITS>>>(val[offset+(length>>1)]&0x0f))&1) != 0);
	}

	public static BigDecimal loadComp6(byte[] val, int offset, int length, int decimals)
	{
		// With no sign nibble, an odd digit count needs the pad nibble, so the flag is length&1: 5
		// digits give 1 and fill 3 bytes.
		return BigDecimalDec.loadPacked(val,offset,length&1,length,decimals,false);
	}
	public static BigDecimal loadComp5U(byte[] val, int offset, int length, int decimals)
	{
		// The byte order for Comp5 follows BitConverter.isCOBOLOrder, whereas the CompX loads
		// below always pass true for that flag.
		return BigDecimalDec.loadBinary(val,offset,length,decimals,false,BitConverter.isCOBOLOrder);
	}
	public static BigDecimal loadComp5S(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadBinary(val,offset,length,decimals,true,BitConverter.isCOBOLOrder);
	}
	public static BigDecimal loadCompXU(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadBinary(val,offset,length,decimals,false,true);
	}
	public static BigDecimal loadCompXS(byte[] val, int offset, int length, int decimals)
	{
		return BigDecimalDec.loadBinary(val,offset,length,decimals,true,true);
	}

	public static BigDecimal loadEdited(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regdigits, int regfrac, IObjectControl ctrl) throws COBOLRuntimeException
	{
		// The four edited loads differ only in the character set method of Edited that they call
		// and in the final flag, which is true for the Check variants; regdigits is not passed on.
		return Edited.loadBigDecimal(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,false,ctrl);
	}
	public static BigDecimal loadCheckEdited(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regdigits, int regfrac, IObjectControl ctrl) throws COBOLRuntimeException
	{
		return Edited.loadBigDecimal(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,true,ctrl);
	}
	public static BigDecimal loadEditedE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regdigits, int regfrac, IObjectControl ctrl) throws COBOLRuntimeException
	{
		return Edited.loadBigDecimalEbcdic(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,false,ctrl);
	}
	public static BigDecimal loadCheckEditedE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regdigits, int regfrac, IObjectControl ctrl) throws COBOLRuntimeException
	{
		return Edited.loadBigDecimalEbcdic(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,true,ctrl);
	}

	public static BigDecimal loadExternalFloat(byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos)
	{
		// The ASCII and EBCDIC forms share one parser and differ only in the Edited character
		// table passed in.
		return loadExternalFloat(reg,regoff,digits,mancd,expcd,decpos,Edited.ed_ascii);
	}
	public static BigDecimal loadExternalFloatE(byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos)
	{
		return loadExternalFloat(reg,regoff,digits,mancd,expcd,decpos,Edited.ed_ebcdic);
	}
	private static BigDecimal loadExternalFloat(byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos, byte[] ed)
	{
		// The first byte is the mantissa sign and matches ed[22] when negative; regoff moves past
		// it before the mantissa is read.
		boolean mansign = reg[regoff++] == ed[22];
		byte[] m;
		int moff;
		// When bit 4 of digits is clear, the mantissa is read where it lies with no decimal point
		// inside; otherwise it is copied out around an embedded point.
		if ((digits&4) == 0)
		{
			m = reg;
			moff = regoff;
			regoff += mancd;
		}
		else
		{
			m = new byte[mancd];
			moff = 0;
			int k = 0;
			int j = mancd;
			// decpos is negative here, so the loop copies mancd+decpos integer digits and leaves j
			// at -decpos fraction digits; with mancd 5 and decpos -2 it copies 3 digits, skips the
			// point, then copies 2.
			for (int i = mancd+decpos; i-- > 0; j--)
			{
				m[k++] = reg[regoff++];
			}
			regoff++; // skip decimal point
			while (j-- > 0)
			{
				m[k++] = reg[regoff++];
			}
		}
		// One byte after the mantissa is passed over, the exponent sign is at regoff+1 and the
		// expcd exponent digits follow from regoff+2.
		int exp = Display.load32bitI(reg,regoff+2,expcd,false);
		if (reg[regoff+1] == ed[22])
			exp = (byte)-exp;
		// The exponent and decpos add into one power-of-ten scale: mantissa digits 12345 with
		// decpos -2 and exponent 3 load as 12345 scaled by 10 to the 1, that is 123450.
		return BigDecimalDec.loadDisplay(m,moff,mancd,exp+decpos,mansign);
	}

	public static BigDecimal parse(String digstr, byte[] dpaddr, int dppos)
	{
		return BigDecimalDec.parseString(digstr,dpaddr,dppos);
	}
	public static BigDecimal parse(String digstr)
	{
		// Without a decimal point table the string form uses '.', and the byte form below does the
		// same; parseE passes 'K' instead.
		return BigDecimalDec.parseString(digstr,new byte[]{(byte)'.'},0);
	}
	public static BigDecimal parse(byte[] reg, int regoff, int digits)
	{
		return BigDecimalDec.parseBytes(reg,regoff,digits,new byte[]{(byte)'.'},0);
	}
	public static BigDecimal parseE(byte[] reg, int regoff, int digits)
	{
		return BigDecimalDec.parseBytes(reg,regoff,digits,new byte[]{(byte)'K'},0);
	}

	/*
	 * Store functions
	 */

	abstract StoreResult storeDisplay(byte[] reg, int regoff, int digits, int regfrac, byte def);

	/**
	 * Callers skip their sign patch on SizeError and write the negative sign only for Negative, so
	 * Zero and Positive both get the positive sign code.
	 */
	protected enum StoreResult { SizeError, Negative, Zero, Positive };

	private static void storeAlpha(BigDecimal x, byte[] reg, int regoff, int regdigs, int decdigs, byte zerocode, byte spacecode)
	{
		// When the number has more digits than the field, it is formatted into a scratch buffer
		// and only the leftmost regdigs bytes are copied, so digits 12345 into 3 bytes keep 123.
		if (decdigs > regdigs)
		{
			byte[] tmp = new byte[decdigs];
			x.storeDisplay(tmp,0,decdigs,0,zerocode);
			System.arraycopy(tmp,0,reg,regoff,regdigs);
		}
		else
		{
			x.storeDisplay(reg,regoff,decdigs,0,zerocode);
			// A shorter number is written at the left and the rest of the field is filled with the
			// space code, giving left justification.
			Display.fill(reg,regoff+decdigs,regdigs-decdigs,spacecode);
		}
	}

	private static void storeAlphaJ(BigDecimal x, byte[] reg, int regoff, int regdigs, int decdigs, byte zerocode, byte spacecode)
	{
		if (decdigs > regdigs)
		{
			byte[] tmp = new byte[decdigs];
			x.storeDisplay(tmp,0,decdigs,0,zerocode);
			// The justified variant copies from offset decdigs-regdigs, keeping the rightmost
			// digits: 12345 into 3 bytes keeps 345.
			System.arraycopy(tmp,decdigs-regdigs,reg,regoff,regdigs);
		}
		else
		{
			// Space padding goes first and the digits end flush with the right edge of the field.
			Display.fill(reg,regoff,regdigs-decdigs,spacecode);
			x.storeDisplay(reg,regoff+(regdigs-decdigs),decdigs,0,zerocode);
		}
	}

	public static void storeAlpha(BigDecimal x, byte[] reg, int regoff, int regdigs, int decdigs)
	{
		// The ASCII forms pass 0x30 as the zero code and 0x20 as the space code; the E forms below
		// pass 0xf0 and 0x40.
		storeAlpha(x,reg,regoff,regdigs,decdigs,(byte)0x30,(byte)0x20);
	}

	public static void storeAlphaJ(BigDecimal x, byte[] reg, int regoff, int regdigs, int decdigs)
	{
		storeAlphaJ(x,reg,regoff,regdigs,decdigs,(byte)0x30,(byte)0x20);
	}

	public static void storeDisplayU(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
	}

	public static void storeDisplayTS(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		// On a size error the sign byte is left untouched, so the field keeps whatever
		// storeDisplay left there.
		if (res == StoreResult.SizeError)
			return;
		// The separate sign byte goes after the regdigits digits, at regoff+regdigits.
		reg[regoff+regdigits] = res == StoreResult.Negative ? (byte)0x2d : (byte)0x2b;
	}

	public static void storeDisplayLS(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		// Digits start one byte in, leaving regoff for the separate sign byte written afterwards.
		StoreResult res = x.storeDisplay(reg,regoff+1,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.SizeError)
			return;
		reg[regoff] = res == StoreResult.Negative ? (byte)0x2d : (byte)0x2b;
	}

	public static void storeDisplayTI(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		// Only negatives change the last digit byte, by setting bit 0x40, so 0x35 becomes 0x75;
		// positives and size errors leave it as stored.
		if (res == StoreResult.Negative)
			reg[regoff+regdigits-1] |= 0x40;
	}

	public static void storeDisplayLI(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.Negative)
			reg[regoff] |= 0x40;
	}

	public static void storeDisplayTH(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.SizeError)
			return;
		// The last digit byte's low nibble, 0 to 9 after a 0x30-based store, indexes the positive
		// or negative table, so the digit and sign share one byte for both signs.
		reg[regoff+regdigits-1] = (res == StoreResult.Negative ? NegativeHollerith : PositiveHollerith)[reg[regoff+regdigits-1]&0xf];
	}

	public static void storeDisplayLH(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.SizeError)
			return;
		reg[regoff] = (res == StoreResult.Negative ? NegativeHollerith : PositiveHollerith)[reg[regoff]&0xf];
	}

	public static void storeDisplayTHA(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		// This variant rewrites the byte only for negatives and leaves positive digits plain.
		if (res == StoreResult.Negative)
			reg[regoff+regdigits-1] = NegativeHollerith[reg[regoff+regdigits-1]&0xf];
	}

	public static void storeDisplayLHA(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.Negative)
			reg[regoff] = NegativeHollerith[reg[regoff]&0xf];
	}

	public static void storeDisplayTIMbp(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		// A negative value raises the last digit byte by 0x10, so 0x35 becomes 0x45.
		if (res == StoreResult.Negative)
			reg[regoff+regdigits-1] += 0x10;
	}

	public static void storeDisplayLIMbp(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.Negative)
			reg[regoff] += 0x10;
	}

	public static void storeDisplayTIRealia(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		// A negative value lowers the last digit byte by 0x10, so 0x35 becomes 0x25.
		if (res == StoreResult.Negative)
			reg[regoff+regdigits-1] -= 0x10;
	}

	public static void storeDisplayLIRealia(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0x30);
		if (res == StoreResult.Negative)
			reg[regoff] -= 0x10;
	}

	public static void storeAlphaE(BigDecimal x, byte[] reg, int regoff, int regdigs, int decdigs)
	{
		storeAlpha(x,reg,regoff,regdigs,decdigs,(byte)0xf0,(byte)0x40);
	}

	public static void storeAlphaEJ(BigDecimal x, byte[] reg, int regoff, int regdigs, int decdigs)
	{
		storeAlphaJ(x,reg,regoff,regdigs,decdigs,(byte)0xf0,(byte)0x40);
	}

	public static void storeDisplayUE(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0xf0);
	}

	public static void storeDisplayTIE(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0xf0);
		if (res == StoreResult.SizeError)
			return;
		// XOR with the 0xf0-based digit gives a distinct code for each sign: 0xf5 becomes 0xd5
		// when negative and 0xc5 otherwise.
		reg[regoff+regdigits-1] ^= res == StoreResult.Negative ? 0x20 : 0x30;
	}

	public static void storeDisplayLIE(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0xf0);
		if (res == StoreResult.SizeError)
			return;
		reg[regoff] ^= res == StoreResult.Negative ? 0x20 : 0x30;
	}

	public static void storeDisplayTSE(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0xf0);
		if (res == StoreResult.SizeError)
			return;
		// The separate EBCDIC sign byte is 0x60 for minus and 0x4e for plus, the same codes
		// TestNumValC accepts as signs.
		reg[regoff+regdigits] = res == StoreResult.Negative ? (byte)0x60 : (byte)0x4e;
	}

	public static void storeDisplayLSE(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff+1,regdigits,regfrac,(byte)0xf0);
		if (res == StoreResult.SizeError)
			return;
		reg[regoff] = res == StoreResult.Negative ? (byte)0x60 : (byte)0x4e;
	}

	public static void storeDisplayTIEA(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0xf0);
		// Only negatives are marked, by flipping bit 0x20, so 0xf5 becomes 0xd5 and positive
		// digits stay 0xf5.
		if (res == StoreResult.Negative)
			reg[regoff+regdigits-1] ^= 0x20;
	}

	public static void storeDisplayLIEA(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0xf0);
		if (res == StoreResult.Negative)
			reg[regoff] ^= 0x20;
	}

	abstract void storeEdited(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos, 
			int edlen, byte[] edCS, int edCSpos, int regfrac, int regdigits, boolean useebcdic);

	public static void storeEdited(byte[] reg, int regoff, int digits, String fname, IObjectControl obj,
			byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regfrac, int regdigits)
	{
		// This overload starts from a string rather than a number: it writes fname into the field,
		// reads it back as a number, then edits that number into the same field.
		storeEdited(reg,regoff,digits,fname,obj,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,regdigits,false);
	}
	public static void storeEditedE(byte[] reg, int regoff, int digits, String fname, IObjectControl obj,
			byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regfrac, int regdigits)
	{
		storeEdited(reg,regoff,digits,fname,obj,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,regdigits,true);
	}

	private static void storeEdited(byte[] reg, int regoff, int digits, String fname, IObjectControl obj,
			byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regfrac, int regdigits, boolean useebcdic)
	{
		// The string is written into reg first so numVal can parse it from there, with edCS at
		// edCSpos serving as the decimal point byte; the edited store must come last because it
		// overwrites those same bytes.
		Helper.moveStringToAlpha(reg,regoff,digits,fname,obj);
		BigDecimal x = numVal(reg,regoff,digits,edCS,edCSpos);
		x.storeEdited(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,regdigits,useebcdic);
	}

	public static void storeEdited(BigDecimal x, byte[] reg, int regoff, int digits, 
			byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regfrac, int regdigits)
	{
		x.storeEdited(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,regdigits,false);
	}
	public static void storeEditedE(BigDecimal x, byte[] reg, int regoff, int digits, 
			byte[] edpaddr, int edpos, int edlen, byte[] edCS, int edCSpos, int regfrac, int regdigits)
	{
		x.storeEdited(reg,regoff,digits,edpaddr,edpos,edlen,edCS,edCSpos,regfrac,regdigits,true);
	}

	abstract void storeExternalFloat(byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos, byte dp, byte[] ed);

	public static void storeExternalFloat(BigDecimal x, byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos, byte dp)
	{
		x.storeExternalFloat(reg,regoff,digits,mancd,expcd,decpos,dp,Edited.ed_ascii);
	}
	public static void storeExternalFloatE(BigDecimal x, byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos, byte dp)
	{
		x.storeExternalFloat(reg,regoff,digits,mancd,expcd,decpos,dp,Edited.ed_ebcdic);
	}
	public static void storeExternalFloat(BigDecimal x, byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos)
	{
		// Without a decimal point argument the ASCII form uses '.', and the EBCDIC form below uses
		// 'K'.
		x.storeExternalFloat(reg,regoff,digits,mancd,expcd,decpos,(byte)'.',Edited.ed_ascii);
	}
	public static void storeExternalFloatE(BigDecimal x, byte[] reg, int regoff, int digits, int mancd, int expcd, int decpos)
	{
		x.storeExternalFloat(reg,regoff,digits,mancd,expcd,decpos,(byte)'K',Edited.ed_ebcdic);
	}

	public static void storeComp2AcuU(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		// The zero code 0 is passed instead of 0x30 for this layout.
		x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0);
	}

	public static void storeComp2AcuS(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0);
		if (res == StoreResult.SizeError)
			return;
		// The sign byte after the digits is 0x0d for negative and 0x0c otherwise; loadComp2AcuS
		// reads only 0x0d as negative.
		reg[regoff+regdigits] = res == StoreResult.Negative ? (byte)0x0d : (byte)0x0c;
	}

	public static void storeComp2AcuSAcu(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storeDisplay(reg,regoff,regdigits,regfrac,(byte)0);
		if (res == StoreResult.SizeError)
			return;
		// Same layout as storeComp2AcuS except that the positive sign byte is 0x0b.
		reg[regoff+regdigits] = res == StoreResult.Negative ? (byte)0x0d : (byte)0x0b;
	}

	abstract StoreResult storePacked(byte[] reg, int regoff, int oddnibs, int digits, int regfrac);

	public static void storeComp3U(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		// The sign nibble is the low nibble of byte regdigits>>1 and is ORed in only when
		// storePacked did not report a size error; this unsigned form sets it to 0x0f.
		if (x.storePacked(reg,regoff,(regdigits&1)^1,regdigits,regfrac) != StoreResult.SizeError)
			reg[regoff+(regdigits>>1)] |= 0x0f;
	}

	public static void storeComp3UVax(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		// Same as storeComp3U except that the unsigned sign nibble is 0x0c.
		if (x.storePacked(reg,regoff,(regdigits&1)^1,regdigits,regfrac) != StoreResult.SizeError)
			reg[regoff+(regdigits>>1)] |= 0x0c;
	}

	public static void storeComp3S(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storePacked(reg,regoff,(regdigits&1)^1,regdigits,regfrac);
		if (res == StoreResult.SizeError)
			return;
		// Negative gets 0x0d and zero or positive gets 0x0c; with 5 digits the nibble lands in
		// byte 2, the third of three bytes.
		reg[regoff+(regdigits>>1)] |= res == StoreResult.Negative ? 0x0d : 0x0c;
	}

	public static void storeComp3SNcr(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storePacked(reg,regoff,(regdigits&1)^1,regdigits,regfrac);
		if (res == StoreResult.SizeError)
			return;
		// Positive values get 0x0b here, which loadComp3SNcr reads back as positive but loadComp3S
		// reads as negative.
		reg[regoff+(regdigits>>1)] |= res == StoreResult.Negative ? 0x0d : 0x0b;
	}

	public static void storeComp3SA(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		StoreResult res = x.storePacked(reg,regoff,(regdigits&1)^1,regdigits,regfrac);
		if (res == StoreResult.SizeError)
			return;
		// This variant uses 0x0f for zero and positive values.
		reg[regoff+(regdigits>>1)] |= res == StoreResult.Negative ? 0x0d : 0x0f;
	}

	public static void storeComp6(BigDecimal x, byte[] reg, int regoff, int regdigits, int regfrac)
	{
		// No sign nibble is written, and the pad flag regdigits&1 matches loadComp6.
		x.storePacked(reg,regoff,regdigits&1,regdigits,regfrac);
	}

	abstract void storeBinary(byte[] reg, int regoff, int noctets, int digits, int regfrac, boolean signed, boolean requirebigendian);

	public static void storeComp5U(BigDecimal x, byte[] reg, int regoff, int noctets, int regdigits, int regfrac)
	{
		// noctets gives the field width in bytes separately from the digit count; the byte order
		// comes from BitConverter.isCOBOLOrder.
		x.storeBinary(reg,regoff,noctets,regdigits,regfrac,false,BitConverter.isCOBOLOrder);
	}
	public static void storeComp5S(BigDecimal x, byte[] reg, int regoff, int noctets, int regdigits, int regfrac)
	{
		x.storeBinary(reg,regoff,noctets,regdigits,regfrac,true,BitConverter.isCOBOLOrder);
	}

	public static void storeCompXU(BigDecimal x, byte[] reg, int regoff, int noctets, int regdigits, int regfrac)
	{
		// The CompX stores always pass true for requirebigendian.
		x.storeBinary(reg,regoff,noctets,regdigits,regfrac,false,true);
	}
	public static void storeCompXS(BigDecimal x, byte[] reg, int regoff, int noctets, int regdigits, int regfrac)
	{
		x.storeBinary(reg,regoff,noctets,regdigits,regfrac,true,true);
	}

	/**
	 * The result is whatever the abstract compareTo returns for x against y.
	 */
	public static int compare(BigDecimal x, BigDecimal y) { return x.compareTo(y); }

	/*
	 * Arithmetic functions
	 */

	abstract BigDecimal add(BigDecimal x);

	public static BigDecimal add(BigDecimal x, BigDecimal y)
	{
		return x.add(y);
	}

	abstract BigDecimal subtract(BigDecimal x);

	public static BigDecimal subtract(BigDecimal x, BigDecimal y)
	{
		return x.subtract(y);
	}

	abstract BigDecimal multiplyAlign(BigDecimal x, int regdigits);

	public static BigDecimal multiply(BigDecimal x, BigDecimal y)
	{
		// Integer.MIN_VALUE goes in the regdigits slot where multiplyAlign passes the caller's
		// count.
		return x.multiplyAlign(y,Integer.MIN_VALUE);
	}

	public static BigDecimal multiplyAlign(BigDecimal x, BigDecimal y, int regdigits)
	{
		return x.multiplyAlign(y,regdigits);
	}

	abstract BigDecimal exponentiate(BigDecimal x);

	public static BigDecimal exponentiate(BigDecimal x, BigDecimal y)
	{
		return x.exponentiate(y);
	}

	abstract BigDecimal divide(BigDecimal y, int regdigits, boolean rounding);

	public static BigDecimal divide(BigDecimal x, BigDecimal y)
	{
		// divide uses Integer.MIN_VALUE in place of a target fraction count and never rounds; the
		// Align variants pass regfrac and choose rounding.
		return x.divide(y,Integer.MIN_VALUE,false);
	}

	public static BigDecimal divideAlign(BigDecimal x, BigDecimal y, int regfrac)
	{
		return x.divide(y,regfrac,false);
	}

	public static BigDecimal divideAlignRounded(BigDecimal x, BigDecimal y, int regfrac)
	{
		return x.divide(y,regfrac,true);
	}

	/**
	 * Pairs the quotient and remainder from one division; its constructor is package-private, so
	 * only this package creates results.
	 */
	public static class DivideResult
	{
		private BigDecimal quot;
		private BigDecimal rem;
		DivideResult(BigDecimal _quot, BigDecimal _rem) { quot = _quot; rem = _rem; }
		public BigDecimal getQuotient() { return quot; }
		public BigDecimal getRemainder() { return rem; }
	}

	public static DivideResult divideRemainder(BigDecimal x, BigDecimal y, int alignrem)
	{
		// Both operands are cast to BigDecimalDec, so a value built by loadSingle or loadDouble
		// throws ClassCastException here.
		return BigDecimalDec.divideRemainder((BigDecimalDec)x,(BigDecimalDec)y,alignrem,true,false);
	}

	public static DivideResult divideRemainderRounded(BigDecimal x, BigDecimal y, int alignrem)
	{
		return BigDecimalDec.divideRemainder((BigDecimalDec)x,(BigDecimalDec)y,alignrem,true,true);
	}

	abstract BigDecimal round(int regfrac);

	public static BigDecimal round(BigDecimal x, int regfrac)
	{
		return x.round(regfrac);
	}
	
	abstract BigDecimal negate();

	public static BigDecimal negate(BigDecimal x)
	{
		return x.negate();
	}

	abstract BigDecimal abs();

	public static BigDecimal abs(BigDecimal x)
	{
		return x.abs();
	}

	abstract BigDecimal integer(); // for INTEGER

	public static BigDecimal integer(BigDecimal x)
	{
		return x.integer();
	}

	abstract BigDecimal integerPart(); // for INTEGER-PART

	public static BigDecimal integerPart(BigDecimal x)
	{
		return x.integerPart();
	}

	abstract BigDecimal fraction(); // for FRACTION-PART

	public static BigDecimal fraction(BigDecimal x)
	{
		return x.fraction();
	}

	public static float fraction(float x)
	{
		return (float)fraction((double)x);
	}

	public static double fraction(double x)
	{
		// Subtracting the value truncated toward zero keeps the sign of x: 2.75 gives 0.75 and
		// -2.75 gives -0.75.
		return x - (x < 0 ? Math.ceil(x) : Math.floor(x));
	}

	public static BigDecimal remainder(BigDecimal x, BigDecimal y)
	{
		// remainder and mod both call BigDecimalDec.rem and differ only in its boolean flag.
		return BigDecimalDec.rem(x,y,true);
	}

	public static BigDecimal mod(BigDecimal x, BigDecimal y)
	{
		return BigDecimalDec.rem(x,y,false);
	}

	public abstract int compareTo(BigDecimal x);
	/**
	 * Equality is numeric through compareTo, and any non-null argument is cast, so an object of
	 * another type throws ClassCastException instead of returning false.
	 */
	public boolean equals(Object x)
	{
		if (x == null)
			return false;
		return compareTo((BigDecimal)x) == 0;
	}

	/*
	 * Floating point to integer conversions (always signed)
	 */

	public static int convertToInt(double x, int scale){
		// Each conversion wraps the primitive in a BigDecimalFloat and always takes the signed
		// path of getint or getlong.
		return loadDouble(x).getint(scale,0,true);
	}
	public static int convertToInt(float x, int scale){
		// The float widens to double before loading, so the exact binary value is converted: 0.1f
		// arrives as 0.10000000149011612.
		return loadDouble(x).getint(scale,0,true);
	}
	public static long convertToLong(double x, int scale){
		return loadDouble(x).getlong(scale,0,true);
	}
	public static long convertToLong(float x, int scale){
		return loadDouble(x).getlong(scale,0,true);
	}

	public static int convertToInt(double x, int scale, int maxdigits){
		return loadDouble(x).getint(scale,maxdigits,true);
	}
	public static int convertToInt(float x, int scale, int maxdigits){
		return loadDouble(x).getint(scale,maxdigits,true);
	}
	public static long convertToLong(double x, int scale, int maxdigits){
		return loadDouble(x).getlong(scale,maxdigits,true);
	}
	public static long convertToLong(float x, int scale, int maxdigits){
		return loadDouble(x).getlong(scale,maxdigits,true);
	}

	// binary_truncate is ignored
	@Deprecated
	public static int convertToInt(double x, int scale, int maxdigits, boolean binary_truncate){
		return loadDouble(x).getint(scale,maxdigits,true);
	}
	@Deprecated
	public static int convertToInt(float x, int scale, int maxdigits, boolean binary_truncate){
		return loadDouble(x).getint(scale,maxdigits,true);
	}
	@Deprecated
	public static long convertToLong(double x, int scale, int maxdigits, boolean binary_truncate){
		return loadDouble(x).getlong(scale,maxdigits,true);
	}
	@Deprecated
	public static long convertToLong(float x, int scale, int maxdigits, boolean binary_truncate){
		return loadDouble(x).getlong(scale,maxdigits,true);
	}

	/**
	 * Unsigned 32 bit division
	 */
	public static int divideUnsigned(final int a, final int b)
	{
		// Both operands are widened with a 32-bit mask before dividing, so -1 divided by 2 gives
		// 2147483647; a zero divisor throws ArithmeticException from the long division.
		return (int)((a & 0xffffffffL) / (b & 0xffffffffL));
	}

	/**
	 * Unsigned 64 bit division.
	 *
	 * @param a the dividend, treated as unsigned
	 * @param b the divisor, treated as unsigned
	 * @return the unsigned quotient
	 */
	public static long divideUnsigned(final long a, final long b)
	{
		if(b < 0L) {
			// divisor is at least 2^63, so the quotient is 0 or 1
			if ((a >= 0L) || (a < b)) {
				return 0L;
			}
			return 1L;
		} else if(b == 1L) {
			// A divisor of 1 returns a unchanged, even when its top bit is set.
			return a;
		} else if(a >= 0L) {
			// With both values below 2^63, signed and unsigned division agree.
			return a / b;
		} else {
			// dividend has the top bit set: halve it, divide, then correct by at most one
			final long quot = ((a >>> 1) / b) << 1;
			final long rem = a - (quot * b);
			// Example: a = -2 (2^64-2) and b = 3 give a halved quotient of 6148914691236517204 and
			// a remainder of 2, which is below 3, so no correction is added.
			return quot + (compareUnsigned(rem, b) >= 0 ? 1L : 0L);
		}
	}

	/**
	 * Unsigned 32 bit comparison
	 */
	public static int compareUnsigned(final int a, final int b)
	{
		if(a == b) {
			return 0;
		} else if((a ^ b) < 0) {
			// sign bits differ: the one with the top bit set is larger
			if(b < 0)
				return -1;
			else 
				return 1;
		} else {
			// With equal sign bits, signed order matches unsigned order.
			if(a < b) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Unsigned 64 bit comparison
	 */
	public static int compareUnsigned(final long a, final long b)
	{
		if(a == b) {
			return 0;
		} else if((a ^ b) < 0L) {
			// sign bits differ: the one with the top bit set is larger
			if(b < 0L)
				return -1;
			else 
				return 1;
		} else {
			// Same case as the 32-bit version: equal sign bits let the signed comparison decide.
			if(a < b) {
				return -1;
			} else {
				return 1;
			}
		}
	}

    // Products up to 18! fit in a long; beyond that multiply as BigDecimal
    public static BigDecimal factorial(int val)
    {
        long iGlobal = 1;
        // Values below 2, including negatives, skip both loops and return 1; for 20 the long holds
        // 18!, then 19 and 20 are multiplied in as decimals.
        for (long l = 2; l <= (18 <= val ? 18 : val); l++)
        {
            iGlobal *= l;
        }
        BigDecimal decGlobal = loadLong(iGlobal);
        for (long l = 19; l <= val; l++)
        {
            decGlobal = multiply(decGlobal, loadLong(l));
        }
        return decGlobal;
    }

	public static BigDecimal median(int[] list) {
		BigDecimal bd;
		// Arrays.sort reorders the caller's array in place; an empty array has even length 0, so
		// list[middle - 1] throws ArrayIndexOutOfBoundsException.
		Arrays.sort(list);

		int middle = list.length / 2;
		if ((list.length & 1) == 0) {
			// The sum is formed in long so two large ints cannot wrap; it is multiplied by 5 and
			// loaded with scale argument -1, so 3 and 4 give 35 at scale -1, or 3.5.
			bd = BigDecimalDec.loadLong( ((long)list[middle - 1] + list[middle]) * 5, -1);
		} else {
			bd = BigDecimalDec.loadInt(list[middle],0);
		}
		return bd;
	}

	public static BigDecimal median(long[] list) {
		BigDecimal bd;
		Arrays.sort(list);
		int middle = list.length / 2;
		if ((list.length & 1) == 0) {
			long lo = list[middle - 1];
			long hi = list[middle];
			// For an even count the two middle values are added as longs and divided by 2 as
			// decimals.
			return BigDecimal.divide(loadLong(lo + hi), loadInt(2));
		} else {
			bd = BigDecimalDec.loadLong(list[middle],0);
		}
		return bd;
	}

	public static BigDecimal median(BigDecimal[] list) {
		BigDecimal bd;
		// Sorting uses the abstract compareTo, and a null element throws NullPointerException.
		Arrays.sort(list);
		int middle = list.length / 2;
		if ((list.length&1) == 0) {
			return BigDecimal.divide(BigDecimal.add(list[middle - 1],list[middle]), loadInt(2));
		} else {
			bd = list[middle];
		}
		return bd;
	}
	
	/**
	 * Each table is indexed by the digit value 0 to 9 taken from the low nibble of a stored digit
	 * byte, one table per sign.
	 */
	private static final byte[] PositiveHollerith = new byte[]{ 0x7b, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49 };
	private static final byte[] NegativeHollerith = new byte[]{ 0x7d, 0x4a, 0x4b, 0x4c, 0x4d, 0x4e, 0x4f, 0x50, 0x51, 0x52 };

	/*
	 * NUMVAL, NUMVAL-C and NUMVAL-F functions
	 */

	/**
	 * Returns 0 if the argument is a valid numeric string, otherwise the
	 * offset of the first invalid character.
	 */
	public static int testNumVal(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		// The six test entry points select a currency string, EBCDIC characters and the floating
		// form through the last arguments; only the C variants pass edCS, which is also what
		// enables separators.
		return TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,false);
	}

	public static int testNumValC(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen)
	{
		return TestNumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,false,false);
	}

	public static int testNumValF(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		return TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,true);
	}

	public static int testNumValE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		return TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,false);
	}

	public static int testNumValCE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen)
	{
		return TestNumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,true,false);
	}

	public static int testNumValFE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		return TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,true);
	}

	/**
	 * Gets the numeric value, throwing a COBOLRuntimeException if the argument is invalid.
	 */
	public static BigDecimal numValIBM(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		// Validation runs before extraction because NumValC does no checking of its own; any
		// non-zero offset becomes COBOLRuntimeException code 181 naming that offset.
		int offendingByte = TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,false);
		if (offendingByte == 0)
			return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,false);
		else
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),181,"FUNCTION NUMVAL: Invalid argument at offset "+offendingByte);
	}

	public static BigDecimal numValCIBM(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen)
	{
		int offendingByte = TestNumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,false,false);
		if (offendingByte == 0)
			return NumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,false,false);
		else
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),181,"FUNCTION NUMVAL-C: Invalid argument at offset "+offendingByte);
	}

	public static BigDecimal numValFIBM(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		int offendingByte = TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,true);
		if (offendingByte == 0)
			return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,true);
		else
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),181,"FUNCTION NUMVAL-F: Invalid argument at offset "+offendingByte);
	}

	public static BigDecimal numValEIBM(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		int offendingByte = TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,false);
		if (offendingByte == 0)
			return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,false);
		else
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),181,"FUNCTION NUMVAL: Invalid argument at offset "+offendingByte);
	}
	
	public static BigDecimal numValCEIBM(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen)
	{
		int offendingByte = TestNumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,true,false);
		if (offendingByte == 0)
			return NumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,true,false);
		else
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),181,"FUNCTION NUMVAL-C: Invalid argument at offset "+offendingByte);
	}

	public static BigDecimal numValFEIBM(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		int offendingByte = TestNumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,true);
		if (offendingByte == 0)
			return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,true);
		else
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),181,"FUNCTION NUMVAL-F: Invalid argument at offset "+offendingByte);
	}
	
	// Returns 0 for a valid argument, otherwise the offset (from 1) of the first invalid character
	private static int TestNumValC(byte[] reg, int regOffset, int rLen, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen, boolean useebcdic, boolean testFloat)
	{
		boolean foundDecimal = false;
		boolean foundSign = false;
		// edpaddr supplies the decimal point at edpos and the digit group separator right after
		// it.
		byte decimalPt = edpaddr[edpos + 0];
		byte separator = edpaddr[edpos + 1];
		// The character table gives the lowest digit at index 3 and the highest at index 4, and
		// digit ranges are tested against those two entries.
		byte[] ed_char = useebcdic ? Edited.ed_ebcdic : Edited.ed_ascii;
		int ndigits = 0;
		boolean foundExp = false;
		int nexpdigits = 0;
		boolean afterSeparator = false;
		boolean foundExpSign = false;
		// Offsets returned below are i - digstart taken after i has passed the offending byte, so
		// the first byte of the input reports as 1.
		int digstart = regOffset;
		// separators are only accepted when a currency string is given
		boolean allowSeparators = edCS != null;
		int i = regOffset;

		for (int len = rLen; len > 0; len--)
		{
			// skip the currency string
			int CSfound = -1;
			int reg_i = i;
			// The currency string is tried at every position and may match any number of times;
			// edClen 0 leaves CSfound at -1, so no match is ever found.
			if (len >= edClen && edClen != 0)
			{
				int cs_i = edCSpos;
				for (CSfound = 0; CSfound < edClen && reg[reg_i++] == edCS[cs_i++]; CSfound++) {}
			}
			if (CSfound == edClen)
			{
				i = reg_i;
				// Subtracting edClen-1 here together with the loop's own len-- removes the whole
				// currency string from the remaining count.
				len -= edClen - 1;
				continue;
			}
			byte currByte = reg[i++];

			switch (currByte)
			{
				case (byte)0x83: // c (EBCDIC)
				case (byte)0x84: // d (EBCDIC)
				case (byte)0xc3: // C (EBCDIC)
				case (byte)0xc4: // D (EBCDIC)
				case 0x43: // C
				case 0x44: // D
				case 0x63: // c
				case 0x64: // d
					// A C or D is valid only as the first byte of CR or DB when no sign was seen
					// yet and the float form is off; both bytes are consumed and count as the
					// sign.
					if (!foundSign && !testFloat)
					{
						if (len > 1 && CheckCRDB(currByte, reg[i], useebcdic))
						{
							foundSign = true;
							i++;
							len--;
							break;
						}
						// When the second letter is wrong, the returned offset points at the byte
						// after the C or D.
						return i - digstart + 1;
					}
					return i - digstart;
				case (byte)0x85: // e (EBCDIC)
				case (byte)0xc5: // E (EBCDIC)
				case 0x45: // E
				case 0x65: // e
					// In the float form one E is allowed, and only after at least one mantissa
					// digit.
					if (testFloat)
					{
						if (foundExp)
							return i - digstart;
						if (ndigits == 0)
							return i - digstart;
						foundExp = true;
						break;
					}
					return i - digstart;
				// Spaces in both codes are skipped anywhere in the string.
				case 0x20:
				case 0x40:
					break;
				case 0x2b: // +
				case 0x2d: // -
				case 0x4e: // + (EBCDIC)
				case 0x60: // - (EBCDIC)
					// After the E, at most one exponent sign is allowed; before it, a second sign,
					// including one after CR or DB, is invalid.
					if (foundExp)
					{
						if (foundExpSign)
							return i - digstart;
						foundExpSign = true;
						break;
					}
					if (foundSign)
						return i - digstart;
					foundSign = true;
					break;
				default:
					// Digits must form a single run: a new run after mantissa digits is rejected,
					// and in the exponent one is rejected unless a sign came first and no exponent
					// digits yet.
					if (foundExp && (!foundExpSign || nexpdigits > 0) || !foundExp && ndigits > 0)
						return i - digstart;
					// A run may begin with a digit or the decimal point; anything else not handled
					// above is invalid.
					if (currByte >= ed_char[3] && currByte <= ed_char[4] || currByte == decimalPt)
					{
						if (currByte == decimalPt)
							foundDecimal = true;
						else if (foundExp)
							nexpdigits++;
						else
							ndigits++;
						len--;
						// The inner loop consumes the rest of the run, so the outer loop sees only
						// what follows it.
						for ( ; len > 0; len--)
						{
							byte nextByte = reg[i++];
							if (nextByte >= ed_char[3] && nextByte <= ed_char[4])
							{
								afterSeparator = false;
								if (foundExp)
								{
									// The first exponent digit is counted before this loop, so
									// this check allows at most 4 exponent digits.
									if (nexpdigits == 4)
										return i - digstart;
									nexpdigits++;
								}
								else
								{
									// The mantissa may hold at most 31 digits; the 32nd is
									// rejected.
									if (ndigits == 31)
										return i - digstart;
									ndigits++;
								}
							}
							else
							{
								if (nextByte != decimalPt && nextByte != separator)
								{
									// not part of the number: put it back
									len++;
									// The len++ offsets the outer loop's len-- so the pushed-back
									// byte is counted again.
									i--;
									break;
								}
								// A second decimal point, a separator after the point, or a point
								// or separator right after a separator is invalid.
								if (foundDecimal || afterSeparator)
									return i - digstart;
								if (nextByte == decimalPt)
									foundDecimal = true;
								else
								{
									// Separators are rejected unless a currency string was
									// supplied.
									if (!allowSeparators)
										return i - digstart;
									afterSeparator = true;
								}
							}
						}
						break;
					}
					return i - digstart;
			}
		}
		// The extra step makes end-of-input errors report one past the last byte: three spaces
		// report offset 4.
		i++;
		if (ndigits == 0)
			return i - digstart;
		// The float form also needs exponent digits and no more than 16 mantissa digits.
		if (foundExp && (nexpdigits == 0 || ndigits > 16))
			return i - digstart;
		return 0;
	}

	/**
	 * Both letters are accepted in either case, so Cr and dB count as CR and DB.
	 */
	private static boolean CheckCRDB(byte _C, byte _R, boolean useebcdic)
	{
		if (useebcdic)
		{
			if ((_C == (byte)0xc3 || _C == (byte)0x83) && (_R == (byte)0xd9 || _R == (byte)0x99))
				return true;
			if ((_C == (byte)0xc4 || _C == (byte)0x84) && (_R == (byte)0xc2 || _R == (byte)0x82))
				return true;
		}
		else
		{
			if ((_C == (byte)0x43 || _C == (byte)0x63) && (_R == (byte)0x52 || _R == (byte)0x72))
				return true;
			if ((_C == (byte)0x44 || _C == (byte)0x64) && (_R == (byte)0x42 || _R == (byte)0x62))
				return true;
		}
		return false;
	}

	public static BigDecimal numVal(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		// These NUMVAL forms do no validation; malformed input still yields a number built from
		// whatever digits are found.
		return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,false);
	}

	public static BigDecimal numValC(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos, 
			byte[] edCS, int edCSpos, int edClen)
	{
		return NumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,false,false);
	}

	public static BigDecimal numValF(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,false,true);
	}

	public static BigDecimal numValE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,false);
	}

	public static BigDecimal numValFE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos)
	{
		return NumValC(reg,regoff,digits,edpaddr,edpos,null,0,0,true,true);
	}

	public static BigDecimal numValCE(byte[] reg, int regoff, int digits, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen)
	{
		return NumValC(reg,regoff,digits,edpaddr,edpos,edCS,edCSpos,edClen,true,false);
	}

	// Collects the digits, sign and exponent without validating; unknown characters are ignored
	private static BigDecimal NumValC(byte[] reg, int regOffset, int rLen, byte[] edpaddr, int edpos,
			byte[] edCS, int edCSpos, int edClen, boolean useebcdic, boolean testFloat)
	{
		int scale = 0;
		boolean ndecpos = false;
		boolean mansign = false;
		byte dp = edpaddr[edpos + 0];
		byte[] ed_char = useebcdic ? Edited.ed_ebcdic : Edited.ed_ascii;
		// Digits are collected one per byte, so a buffer of rLen bytes always has room.
		byte[] digitBuf = new byte[rLen];
		int cDigits = 0;
		boolean atexp = false;
		boolean negexp = false;
		int exp = 0;
		int ind = regOffset;

		for (int len = rLen; len > 0; len--)
		{
			// skip the currency string
			int CSfound = -1;
			int reg_ind = ind;
			if (len >= edClen && edClen != 0)
			{
				int cs_ind = edCSpos;
				for (CSfound = 0; CSfound < edClen && reg[reg_ind++] == edCS[cs_ind++]; CSfound++) {}
			}
			if (CSfound == edClen)
			{
				ind = reg_ind;
				len -= edClen - 1;
				continue;
			}
			byte currByte = reg[ind++];

			switch (currByte)
			{
				case (byte)0x83: // c (EBCDIC)
				case (byte)0x84: // d (EBCDIC)
				case (byte)0xc3: // C (EBCDIC)
				case (byte)0xc4: // D (EBCDIC)
				case 0x43: // C
				case 0x44: // D
				case 0x63: // c
				case 0x64: // d
					// A CR or DB pair marks the mantissa negative and consumes both bytes; a lone
					// C or D is ignored.
					if (len > 1 && CheckCRDB(currByte, reg[ind], useebcdic))
					{
						mansign = true;
						ind++;
						len--;
					}
					break;
				case (byte)0x85: // e (EBCDIC)
				case (byte)0xc5: // E (EBCDIC)
				case 0x45: // E
				case 0x65: // e
					// Outside the float form an E is ignored and the digits after it stay in the
					// mantissa.
					if (testFloat)
						atexp = true;
					break;
				// Plus signs are skipped because the sign flags start out positive.
				case 0x2b: // +
				case 0x4e: // + (EBCDIC)
					break;
				case 0x2d: // -
				case 0x60: // - (EBCDIC)
					if (atexp)
					{
						negexp = true;
						break;
					}
					mansign = true;
					break;
				default:
					// The decimal point is tested before the digit range, so it is never taken as
					// a digit.
					if (currByte == dp)
					{
						ndecpos = true;
						break;
					}
					if (currByte >= ed_char[3] && currByte <= ed_char[4])
					{
						byte digit = (byte)(currByte - ed_char[3]);
						if (atexp)
						{
							exp = exp * 10 + digit;
							break;
						}
						// Each digit after the decimal point lowers the scale by one, so 12.34
						// collects 1234 with scale -2.
						if (ndecpos)
							scale--;
						digitBuf[cDigits++] = digit;
					}
					break;
			}
		}

		if (negexp)
			exp = -exp;
		// Scale and exponent combine into one power of ten: 12.34E+2 in the float form gives
		// digits 1234 at exponent 0, which is 1234.
		return BigDecimalDec.loadDisplay(digitBuf,0,cDigits,scale+exp,mansign);
	}

	public static boolean checkOSE(float f)
	{
		// Either infinity or NaN counts as an error; every finite value, including zero, does not.
		if (f == Float.NEGATIVE_INFINITY || f == Float.POSITIVE_INFINITY)
			return true;
		if (Float.isNaN(f))
			return true;
		return false;
	}

	public static boolean checkOSE(double d)
	{
		if (d == Double.NEGATIVE_INFINITY || d == Double.POSITIVE_INFINITY)
			return true;
		if (Double.isNaN(d))
			return true;
		return false;
	}

	public static void storeSingle(float src, byte[] dest, int destoff)
	{
		// Copies the first 4 bytes of BitConverter's encoding into dest at destoff; storeDouble
		// does the same with 8.
		byte[] b = BitConverter.getBytes(src);
		System.arraycopy(b,0,dest,destoff,4);
	}
	public static void storeDouble(double src, byte[] dest, int destoff)
	{
		byte[] b = BitConverter.getBytes(src);
		System.arraycopy(b,0,dest,destoff,8);
	}
	public static void storeIBMSingle(float src, byte[] dest, int destoff)
	{
		// toIBM(4) keeps the first four bytes of the eight-byte form, so the low fraction bytes
		// are dropped without rounding.
		byte[] b = (new IBMFloat(src)).toIBM(4);
		System.arraycopy(b,0,dest,destoff,4);
	}
	public static void storeIBMDouble(double src, byte[] dest, int destoff)
	{
		byte[] b = (new IBMFloat(src)).toIBM(8);
		System.arraycopy(b,0,dest,destoff,8);
	}
	public static float loadSingle(byte[] src, int srcoff)
	{
		return BitConverter.toSingle(src,srcoff);
	}
	public static double loadDouble(byte[] src, int srcoff)
	{
		return BitConverter.toDouble(src,srcoff);
	}
	public static float loadIBMSingle(byte[] src, int srcoff)
	{
		// The four-byte form is decoded as a double and then clamped into float range by toFloat.
		return (new IBMFloat(src,srcoff,4)).toFloat();
	}
	public static double loadIBMDouble(byte[] src, int srcoff)
	{
		return (new IBMFloat(src,srcoff,8)).toDouble();
	}

	public static class IBMOverflowException extends ArithmeticException
	{
		/**
		 * Thrown by the byte constructor for any length other than 4 or 8.
		 */
		private static final long serialVersionUID = 1L;
	}

	/*
	 * IBM hexadecimal floating point: a sign bit, a 7 bit base 16 exponent in
	 * excess 64, then a 24 bit (short) or 56 bit (long) fraction.
	 */
	public static class IBMFloat
	{
		/**
		 * Sign, excess-64 hex exponent and fraction are kept apart and reassembled by toIBM.
		 */
		protected boolean isNegative = false;
		protected short exp = 0;
		/**
		 * The fraction fills the low 56 bits; the four-byte form is shifted left so its 24 bits
		 * occupy the top of that space.
		 */
		protected long fraction = 0;
		/**
		 * overflow is set when the hex exponent exceeds the 7-bit field; underflow is set for IEEE
		 * subnormals and for values shifted down to nothing.
		 */
		protected boolean overflow = false;
		protected boolean underflow = false;

		protected IBMFloat(byte[] src)
		{
			this(src,0,src.length);
		}
		protected IBMFloat(byte[] src, int srcoff, int len)
		{
			// Working on a copy keeps the caller's array unchanged when the sign and exponent byte
			// is cleared below.
			src = Arrays.copyOfRange(src,srcoff,srcoff+len);
			isNegative = (src[0]&0x80) != 0;
			exp = (short)(src[0]&0x7f);
			// The sign and exponent byte is zeroed so the following integer read returns only
			// fraction bits.
			src[0] = 0;
			BitConverter.nativeToBigEndian(src);
			switch (src.length)
			{
				case 4:
					fraction = BitConverter.toInt(src,0);
					// After masking to 24 bits, the shift by 32 lines the short fraction up with
					// the 56-bit long layout.
					fraction &= 0xffffff;
					fraction <<= 32;
					break;
				case 8:
					fraction = BitConverter.toLong(src,0);
					fraction &= 0xffffffffffffffl;
					break;
				default:
					throw new IBMOverflowException();
			}
		}
		protected IBMFloat(double src)
		{
			// Zero leaves every field at its default, which toIBM encodes as all-zero bytes.
			if (src == 0)
				return;
			byte[] bytes = BitConverter.getBytes(src);
			long bits = BitConverter.toLong(bytes,0);
			isNegative = (bits & 0x8000000000000000l) != 0;
			int exponent = ((int)(bits>>52)) & 0x7ff;
			long mantissa = bits & 0xfffffffffffffl;
			// A zero biased exponent means zero or a subnormal; subnormals are flagged as
			// underflow and keep fraction 0.
			if (exponent == 0)
			{
				underflow = mantissa != 0;
				return;
			}
			// Restores the implicit leading bit at bit 52.
			mantissa |= 0x0010000000000000l;
			// exponent+261-1024 is the biased exponent minus 763, arranged so its low two bits
			// give a left shift onto a hex-digit boundary and the rest, divided by 4, is the hex
			// exponent: 1.0 gives 260, shift 0, exponent 65, the 0x41 expected in runTests.
			exp = (short)(exponent+261-1024);
			fraction = mantissa << (exp&3);
			exp /= 4;
			if (exp < 0) // need to shift; exp==0 only interesting here for rounding
			{
				boolean rnd_s = false;
				boolean rnd_r = false;
				// Each pass shifts out one hex digit: rnd_r holds the highest bit shifted out and
				// rnd_s records whether any lower bit was set, for round-half-even after the loop.
				while (exp < 0)
				{
					exp++;
					rnd_s |= rnd_r || ((fraction&7) != 0);
					rnd_r = (fraction&8) != 0;
					fraction >>= 4;
					if (fraction == 0)
					{
						fraction = 0;
						underflow = true;
						return;
					}
					if (exp == 0 && rnd_r && rnd_s)
					{
						fraction = 0;
						underflow = true;
						return;
					}
				}
				// Rounds up when the dropped part is over half, or exactly half with an odd last
				// bit.
				if (rnd_r && (rnd_s || ((fraction&1) != 0)))
					fraction++;
			}
			// The exponent field is 7 bits, so anything above 127 cannot be encoded.
			if (exp > 127)
				overflow = true;
		}
		protected double toDouble()
		{
			// A zero fraction returns 0 whatever the sign and exponent.
			if (fraction == 0)
				return 0;
			if (overflow)
				return Double.POSITIVE_INFINITY;
			if (underflow)
				return Double.NEGATIVE_INFINITY;
			double res = 0;
			// This inverts the constructor: 4 times the hex exponent plus 763 is the biased
			// exponent while the fraction's top digit sits at bits 52 to 55; for 0x41 with
			// fraction bit 52 set it gives 1023, exactly 1.0.
			int exponent = 1024+4*exp-(253+8);
			long mantissa = fraction;
			// Leading zero hex digits are shifted out four bits at a time, lowering the exponent
			// to match.
			while ((mantissa&0x00f0000000000000l) == 0)
			{
				mantissa <<= 4;
				exponent -= 4;
			}
			boolean rnd_g = false;
			boolean rnd_s = false;
			// Then the mantissa shifts right one bit at a time until bit 52 is the highest set
			// bit; rnd_g keeps the last bit dropped and rnd_s any earlier ones.
			while ((mantissa&0x00e0000000000000l) != 0)
			{
				rnd_s |= rnd_g;
				rnd_g = (mantissa&1) != 0;
				mantissa >>= 1;
				exponent++;
			}
			// Round-half-even on the dropped bits; a carry to 2^53 clears the masked mantissa, and
			// the exponent bump keeps the value right.
			if (rnd_g && (rnd_s || ((mantissa&1) != 0)))
			{
				mantissa++;
				// rounding carried out of the mantissa
				if (mantissa == 9007199254740992l)
					exponent++;
			}
			// Sign, exponent and the 52 stored mantissa bits are packed into IEEE double bits and
			// converted back through BitConverter.
			long isolong = exponent;
			isolong <<= 52;
			isolong |= (mantissa & 0x000fffffffffffffl);
			if (isNegative)
				isolong |= 0x8000000000000000l;
			byte[] bytes = BitConverter.getBytes(isolong);
			res = BitConverter.toDouble(bytes,0);
			return res;
		}
		protected IBMFloat(float src)
		{
			this((double)src);
		}
		protected float toFloat()
		{
			float res = 0;
			double resd = toDouble();
			if (resd > Float.MAX_VALUE)
				res = Float.MAX_VALUE;
			else if (resd < -Float.MAX_VALUE)
				res = -Float.MAX_VALUE;
			else
				res = (float)resd;
			return res;
		}
		protected byte[] toIBM(int len)
		{
			// The fraction's bytes in big-endian order leave the first byte free, and it is
			// overwritten with the exponent and sign bit; len 4 keeps the top three fraction
			// bytes.
			byte[] b = BitConverter.getBytes(fraction);
			BitConverter.nativeToBigEndian(b);
			b = Arrays.copyOfRange(b,0,len);
			b[0] = (byte)exp;
			if (isNegative)
				b[0] |= 0x80;
			return b;
		}
		protected byte[] shortIBM()
		{
			return toIBM(4);
		}
		protected byte[] longIBM()
		{
			return toIBM(8);
		}

		/**
		 * Shows the eight-byte form through BitConverter.toString, the hex text that runTests
		 * compares against.
		 */
		public String toString()
		{
			return BitConverter.toString(toIBM(8));
		}

		protected static String dumpFloat(float f)
		{
			return BitConverter.toString(BitConverter.getBytes(f));
		}
		protected static String dumpDouble(double d)
		{
			return BitConverter.toString(BitConverter.getBytes(d));
		}
		protected static void testDouble(double x, String expecting)
		{
			// A case passes only when the double survives the round trip unchanged and the
			// eight-byte encoding matches the expected hex text.
			IBMFloat i = new IBMFloat(x);
			double y = i.toDouble();
			System.out.println(x);
			System.out.println("double in :" + dumpDouble(x));
			System.out.println("IBMFloat  :" + i.toString());
			System.out.println("double out:" + dumpDouble(y));
			if (x == y && i.toString().equals(expecting))
				System.out.println("PASS");
			else
			{
				System.out.println("expected  :" + expecting);
				System.out.println("FAIL");
			}
		}
		protected static void testFloat(float x, String expecting)
		{
			IBMFloat i = new IBMFloat(x);
			double y = i.toFloat();
			System.out.println(x);
			System.out.println("float in  :" + dumpDouble(x));
			String ib = BitConverter.toString(i.toIBM(4));
			System.out.println("IBMFloat  :" + ib);
			System.out.println("float out :" + dumpDouble(y));
			if (x == y && ib.equals(expecting))
				System.out.println("PASS");
			else
			{
				System.out.println("expected  :" + expecting);
				System.out.println("FAIL");
			}
		}
		public static void runTests()
		{
			// Each case prints its details and PASS or FAIL to standard output; nothing is thrown
			// on failure.
			testDouble(0,"0000000000000000");
			testDouble(1,"4110000000000000");
			testDouble(0.5,"4080000000000000");
			testDouble(-15,"C1F0000000000000");
			testDouble(3.47e21,"52BC1BEC7726ED78");
			testDouble(-118.625,"C276A00000000000");
			testFloat(0,"00000000");
			testFloat(1,"41100000");
			testFloat(0.5f,"40800000");
			testFloat(-15f,"C1F00000");
			testFloat(3.47e21f,"52BC1BEC");
			testFloat(-118.625f,"C276A000");
		}
	}
}
