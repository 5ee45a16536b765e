/*
 * Static operator helpers for strings and BigDecimal values, each annotated as an operator or
 * extension. String equality treats two null references as equal and a single null as unequal. The
 * decimal arithmetic rounds to DECIMAL128 precision, and the decimal comparisons go through
 * compareTo, so scale is ignored. The static initializer passes the class to Control.init when the
 * class is first initialized.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.DebugNameID;
import com.norberen.cobol.info.Extension;
import com.norberen.cobol.info.Operator;
import com.norberen.cobol.info.Settings;

/**
 * Operator and helper extensions for strings and decimals.
 */
@Extension()
@Charset(value = "ASCII")
@DebugIDYFile(value = "D:\\Packages\\pkg_323948\\bln_873\\VSCOBCOMP\\coretech\\jvmrts\\rtscobol\\build\\Preloads.idy")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
public final class Preloads {

	@Operator()
	@Extension()
	@DebugNameID(value = "00000800")
    public static boolean op_Equality(final String l, final String r) {
            // Null equals only null; a non-null left side defers to String.equals, which returns
            // false for a null right side.
            boolean result = false;

		    if (l != null)
		    {
			result = l.equals(r);
		    }
		    else if (r == null)
		    {
			result = true;
		    }
		    else
		    {
		        result = false;
		    }

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "000015D3")
    public static boolean op_Inequality(final String l, final String r) {
            boolean result = false;

		    // x holds 1 when the strings differ and 0 when they match, under the same null rules
		    // as op_Equality; the low bit of x then becomes the result.
		    int x = 0;
		    if (l != null)
		    {
			x = (l.equals(r)) ? 1 : 0;
			x = 1 - x;
		    }
		    else if (r == null)
		    {
			x = 0;
		    }
		    else
		    {
			x = 1;
		    }

		    result = ((x & 0x1) != 0);

		    return result;
    }

	@Extension()
	@DebugNameID(value = "000023AA")
    public static String Substring(final String str, final int startIndex, final int len) {
            String result = null;

		// The third argument is a length, not an end index: Substring("ABCDE", 1, 3) returns
		// "BCD". A negative value or a range past the end throws StringIndexOutOfBoundsException,
		// and a null str throws NullPointerException.
		result = str.substring(startIndex, startIndex + len);

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "000031F0")
    public static java.math.BigDecimal op_Multiply(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            java.math.BigDecimal result = null;

		// DECIMAL128 keeps 34 significant digits with half-even rounding, so long products are
		// rounded rather than exact.
		result = l.multiply(r, java.math.MathContext.DECIMAL128);

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "00003FCD")
    public static java.math.BigDecimal op_Division(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            java.math.BigDecimal result = null;

		// Because a MathContext is given, a non-terminating quotient such as 1/3 is rounded to 34
		// digits instead of throwing; a zero divisor still throws ArithmeticException.
		result = l.divide(r, java.math.MathContext.DECIMAL128);

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "00004DAA")
    public static java.math.BigDecimal op_Addition(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            java.math.BigDecimal result = null;

		// Sums, like the differences below, are rounded to 34 significant digits.
		result = l.add(r, java.math.MathContext.DECIMAL128);

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "00005B89")
    public static java.math.BigDecimal op_Subtraction(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            java.math.BigDecimal result = null;

		result = l.subtract(r, java.math.MathContext.DECIMAL128);

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "00006970")
    public static boolean op_GreaterThan(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            boolean result = false;

		// BigDecimal.compareTo returns only -1, 0 or 1, so testing for 1 matches any greater left
		// value. A null operand in any of these decimal operators throws NullPointerException.
		if (l.compareTo(r) == 1)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "00007749")
    public static boolean op_LessThan(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            boolean result = false;

		if (l.compareTo(r) == -1)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "0000851C")
    public static boolean op_Equality(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            boolean result = false;

		// compareTo ignores scale, so 2.0 and 2.00 are equal here, unlike with BigDecimal.equals.
		if (l.compareTo(r) == 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "000092F5")
    public static boolean op_Inequality(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            boolean result = false;

		if (l.compareTo(r) != 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "0000A0D2")
    public static boolean op_GreaterThanOrEqual(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            boolean result = false;

		if (l.compareTo(r) >= 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		    return result;
    }

	@Operator()
	@Extension()
	@DebugNameID(value = "0000AEB9")
    public static boolean op_LessThanOrEqual(final java.math.BigDecimal l, final java.math.BigDecimal r) {
            boolean result = false;

		if (l.compareTo(r) <= 0)
		{
			result = true;
		}
		else
		{
			result = false;
		}

		    return result;
    }
    
	static  {
		Control.init(Preloads.class);
	}
}
