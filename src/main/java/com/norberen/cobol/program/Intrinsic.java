package com.norberen.cobol.program;

import com.norberen.cobol.api.DateTimeInfo;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.CCSID;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.CodeSetFunction;
import com.norberen.cobol.runtime.core.RunUnit;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/// <summary>
/// Implements the COBOL intrinsic FUNCTIONs
/// </summary>
public class Intrinsic
{
	final static CodePage UTF8 = CodePage.getUTF8();

	/**
	 * 584388 is exactly four 400-year Gregorian cycles (4 × 146097 days). Shifting a day count by
	 * it moves the year by exactly 1600 and keeps the month and day. That is why dateOfInteger and
	 * dayOfInteger can call i2date and i2day without the bias and then add 1600 years to the
	 * result.
	 */
	private static final int IDATE_BIAS_ANSI		= 584388;			// integer date bias required to convert it to
																		// ANSI integer date
	private static final int IDATE_BIAS_LILIAN		= 6653;				// integer date bias required to convert it to
																		// Lilian integer dates
	private static final int IDATE_MINUTES_IN_DAY	= 1440;				// number of minutes in day
	private static final int IDATE_SECONDS_IN_DAY	= 86400;			// number of seconds in day
	/**
	 * Compared with ANSI values only; the Lilian callers subtract IDATE_BIAS_LILIAN before testing
	 * against it.
	 */
	private static final int IDATE_INTDATE_YEAR_9999= 3067671;			// ANSI integer date corresponding to 31 Dec 9999
	/**
	 * Equals DateTimeFlag.IsDate | DateTimeFlag.IsTime (0x40 | 0x80). Masking a flag set with it
	 * leaves 0x40, 0x80 or 0xC0.
	 */
	private static final int IsDateAndTime			= 0x00C0;			// date bit mask

	private static final byte	ASCII_SPACE			= 0x20;				// ASCII
	private static final byte	EBCDIC_SPACE		= 0x40;				// EBCDIC
	private static final int TRIM_LEADING 			= 1;				// Trim leading spaces	

	private static final int USR_LEN_OMITTED			= 4;			// USR packed length omitted indicator
	/// <summary>
	/// Get the acos math value
	/// </summary>
	/// <param name="term">the term</param>
	/// <returns>the acos value</returns>
	public static double acos(double term)
	{
		double acosdbl = Math.acos(term);
		// Input outside −1..1 yields NaN, which is reported as 0.
		if (Double.valueOf(acosdbl).isNaN())
		{
			acosdbl = 0;
		}

		return acosdbl;
	}

	/// <summary>
	/// Get the asin math value
	/// </summary>
	/// <param name="term">the term</param>
	/// <returns>the asin value</returns>
	public static double asin( double term)
	{
		double asindbl = Math.asin(term);
		// Input outside −1..1 yields NaN, which is reported as 0.
		if (Double.valueOf(asindbl).isNaN())
		{
			asindbl = 0;
		}

		return asindbl;
	}

	/// <summary>
	/// Get the sqrt math value
	/// </summary>
	/// <param name="term">the term</param>
	/// <returns>the sqrt value</returns>
	public static double sqrt( double term)
	{
		double dbl = Math.sqrt(term);
		// A negative input yields NaN and is reported as 0.
		if (Double.valueOf(dbl).isNaN())
		{
			dbl = 0;
		}

		return dbl;
	}

	/// <summary>
	/// Get the log math value
	/// </summary>
	/// <param name="term">the term</param>
	/// <returns>the log value</returns>
	public static double log( double term)
	{
		double dbl = Math.log(term);
		// A negative input yields NaN and is reported as 0. log(0) is −Infinity, not NaN, and
		// passes through.
		if (Double.valueOf(dbl).isNaN())
		{
			dbl = 0;
		}

		return dbl;
	}

	/// <summary>
	/// Get the log10 value
	/// </summary>
	/// <param name="term">the term</param>
	/// <returns>the log10 value</returns>
	public static double log10(double term)
	{
		double dbl = Math.log10(term);
		// Same handling as log: NaN for a negative input becomes 0, and −Infinity for 0 passes
		// through.
		if (Double.valueOf(dbl).isNaN())
		{
			dbl = 0;
		}

		return dbl;
	}

	/// <summary>
	/// Annuity for rate periods.
	/// </summary>
	/// <param name="rate">the rate</param>
	/// <param name="periods">the periods</param>
	/// <returns>the annuity.</returns>
	public static double annuity( double rate,  double periods)
	{
		// A negative rate or non-positive periods yields 0 instead of an error.
		if (rate < 0.0 || periods <= 0.0)
		{
			return 0.0;
		}

		// With no interest the payment is an even share of the principal; the general formula
		// would divide by zero.
		if (rate == 0.0)
		{
			return 1.0/periods;
		}

		// For example, rate 0.1 and 2 periods give 0.1 / (1 − 1/1.21) ≈ 0.5762.
		return rate / (1.0 - Math.pow((1.0 + rate), -periods));
	}

	public static long mod(long arg3,  long arg4)
	{
		// Floored modulo: a nonzero result takes the divisor's sign, so mod(−7, 3) = 2 and mod(7,
		// −3) = −2. A zero divisor gives 0 instead of throwing.
		long left = arg3;
		long right = arg4;
		long rem;
		if (right == 0) rem = 0;
		else {
			rem = left % right;
			// Java % truncates toward zero, so when the signs differ a nonzero remainder is moved
			// by one divisor: −7 % 3 = −1 becomes −1 + 3 = 2.
			if (left < 0 && right > 0 || left > 0 && right < 0)
				if (rem != 0) rem = rem + right;
		}
		return rem;
	}

	public static int mod(int arg3, int arg4)
	{
		// Same floored rule as the long overload.
		int rem;
		int left = arg3;
		int right = arg4;
		if (right == 0) rem = 0;
		else {
			rem = left % right;
			if (left < 0 && right > 0 || left > 0 && right < 0)
				if (rem != 0) rem = rem + right;
		}
		return rem;
	}

	/// <summary>
	/// Method to calculate a random number with a PRNG Seed.
	/// </summary>
	/// <param name="seed">the seed for a new random number generator</param>
	/// <param name="objectControl">the object control for the current context</param>
	/// <returns>the number</returns>
	public static double random(int seed, IObjectControl objectControl)
	{		
		// Seeding replaces the run unit's generator, so later unseeded calls continue this
		// sequence, and the same seed always gives the same first value.
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		runUnit.currentRandomNumber = new Random(seed);
		return runUnit.currentRandomNumber.nextDouble();
	}

	/// <summary>
	/// Method to calculate a random number without a PRNG Seed.
	/// </summary>
	/// <param name="objectControl">the object control for the current context</param>
	/// <returns>the number</returns>
	public static double random(IObjectControl objectControl)
	{	
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		Random rand = runUnit.currentRandomNumber;

		// With no earlier seeded call the generator starts from seed 0, so the unseeded sequence
		// is the same in every run unit.
		if(null == rand)
		{
			rand = runUnit.currentRandomNumber = new Random(0);
		}

		return rand.nextDouble();
	}
	
	public static int rem( int arg3, int arg4)
	{
		// Truncated remainder with the dividend's sign, unlike mod: rem(−7, 3) = −1. A zero
		// divisor gives 0.
		if (arg4 == 0)
		{
			return 0;
		}

		return arg3 % arg4;
	}

	/// <summary>
	/// Get the rem math value for long
	/// </summary>
	/// <param name="arg3">the first parameter</param>
	/// <param name="arg4">the second parameter</param>
	/// <returns>the rem value</returns>
	public static long rem( long arg3,  long arg4)
	{
		// Same rule as the int overload.
		if (arg4 == 0)
		{
			return 0;
		}

		return arg3 % arg4;
	}

	/// <summary>
	/// Get the rem math value for double
	/// </summary>
	/// <param name="arg3">the first parameter</param>
	/// <param name="arg4">the second parameter</param>
	/// <returns>the rem value</returns>
	public static double rem( double arg3,  double arg4)
	{
		if (arg4 == 0)
		{
			return 0;
		}

		// The long cast truncates the quotient toward zero, so the result has arg3's sign:
		// rem(−7.5, 2) = −7.5 − 2 × (−3) = −1.5.
		return ( arg3 - arg4 * ((long)( arg3 / arg4)));
	}

	/// <summary>
	/// Converts an ANSI integer date to a YYYYMMDD date
	/// </summary>
	/// <param name="inDate">ANSI integer date</param>
	/// <returns>YYYYMMDD date</returns>
	public static int dateOfInteger( int inDate)
	{
		int returnDate;

		// Only 1..3652059 is accepted; zero, negatives and larger values return 0.
		if (inDate <= 0 || inDate > 3652059)
		{
			return 0;
		}

		// No bias is added here, because i2date of an ANSI integer date is the same month and day
		// 1600 years earlier. i2date(1) is 00010101, and adding 16000000 gives 16010101.
		returnDate = i2date(inDate);

		if (returnDate == 0)
		{
			return 0;
		}
		else
		{
			// bias the result into YYYYMMDD form
			returnDate += 16000000;
		}

		return returnDate;
	}

	/// <summary>
	/// Converts an Lilian integer date to a YYYYMMDD date
	/// </summary>
	/// <param name="inDate">Lilian integer date</param>
	/// <returns>YYYYMMDD date</returns>
	public static int dateOfIntegerLilian( int inDate)
	{
		int returnDate;

		// 3658712 is 3652059 plus the Lilian bias of 6653.
		if (inDate <= 0 || inDate > 3658712)
		{
			return 0;
		}

		// Lilian day 1 becomes −6652 here. i2date(−6652) + 16000000 = 15821015, the first Lilian
		// day.
		returnDate = i2date(inDate - IDATE_BIAS_LILIAN);

		if (returnDate == 0)
		{
			return 0;
		}
		else
		{
			// bias the result into YYYYMMDD form
			returnDate += 16000000;
		}

		return returnDate;
	}

	/// <summary>
	/// Converts an ANSI integer date to a yyyyddd date
	/// </summary>
	/// <param name="inDate">ANSI integer date</param>
	/// <returns>yyyyddd date</returns>
	public static int dayOfInteger( int inDate)
	{
		int returnDate;

		if (inDate <= 0 || inDate > 3652059)
		{
			return 0;
		}

		// i2day(1) is 1001, so adding 1600000 gives 1601001: the same 1600-year shift as
		// dateOfInteger.
		returnDate = i2day(inDate);

		if (returnDate == 0)
		{
			return 0;
		}
		else
		{
			// bias the result into yyyyddd form
			returnDate += 1600000;
		}

		return returnDate;
	}

	/// <summary>
	/// Converts a Lilian integer date to a yyyyddd date
	/// </summary>
	/// <param name="inDate">Lilian integer date</param>
	/// <returns>yyyyddd date</returns>
	public static int dayOfIntegerLilian( int inDate)
	{
		int returnDate;

		if (inDate <= 0 || inDate > 3658712)
		{
			return 0;
		}

		// Lilian day 1 becomes −6652, and i2day steps back through 400-year cycles to handle it.
		returnDate = i2day(inDate - IDATE_BIAS_LILIAN);

		if (returnDate == 0)
		{
			return 0;
		}
		else
		{
			// bias the result into yyyyddd form
			returnDate += 1600000;
		}

		return returnDate;
	}

	/// <summary>
	/// Converts a YYYYMMDD to an ANSI integer date
	/// </summary>
	/// <param name="inVal">YYYYMMDD</param>
	/// <returns>ANSI integer date</returns>
	public static int integerOfDate( int inVal)
	{
		// The range check only bounds the digits. In-range values that are not real dates still
		// come back 0 from date2i.
		if (inVal < 16010101 || inVal > 99991231)
		{
			return 0;
		}

		return date2i(inVal);
	}

	/// <summary>
	/// Converts a YYYYMMDD to an Lilian integer date
	/// </summary>
	/// <param name="inVal">YYYYMMDD</param>
	/// <returns>Lilian integer date</returns>
	public static int integerOfDateLilian( int inVal)
	{
		if (inVal < 15821015 || inVal > 99991231)
		{
			return 0;
		}

		// check if return value is zero, if it is return without converting to
		// Lilian
		int res = date2i(inVal);

		// 15821015 gives date2i −6652, and adding 6653 yields Lilian day 1. A zero here means
		// date2i rejected the date.
		if (res == 0)
		{
			return 0;
		}
		else
		{
			return res + IDATE_BIAS_LILIAN;
		}
	}

	/// <summary>
	/// Converts a YYYYMMDD to an ANSI integer date and throw exception in case of invalid date.
	/// </summary>
	/// <param name="inVal">YYYYMMDD</param>
	/// <returns>ANSI integer date</returns>
	public static int integerOfDateIbm( int inVal) 
	{
		int iDate = integerOfDate(inVal);
		// A zero from integerOfDate covers both an out-of-range value and an impossible date.
		if (iDate == 0) 
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "INTEGER-OF-DATE");

		return iDate;
	}
	
	/// <summary>
	/// Converts a YYYYMMDD (Gregorian date) to Lilian integer date and throw exception in case of invalid date.
	/// </summary>
	/// <param name="inVal">YYYYMMDD (Gregorian date)</param>
	/// <returns>Lilian integer date</returns>
	public static int integerOfDateLilianIbm( int inVal) 
	{
		// check if return value is zero, if it is return without converting to
		// Lilian
		int lDate = integerOfDateLilian(inVal);
		if (lDate == 0) 
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "INTEGER-OF-DATE");
		}

		return lDate;
	}

	/// <summary>
	/// Converts a yyyyddd to an ANSI integer date
	/// </summary>
	/// <param name="inVal">yyyyddd</param>
	/// <returns>ANSI integer date</returns>
	public static int integerOfDay( int inVal)
	{
		if (inVal < 1601001 || inVal > 9999365)
		{
			return 0;
		}

		return day2i(inVal);
	}

	/// <summary>
	/// Converts a yyyyddd to a Lilian integer date
	/// </summary>
	/// <param name="inVal">yyyyddd</param>
	/// <returns>Lilian integer date</returns>
	public static int integerOfDayLilian( int inVal)
	{
		// 1582288 is day 288 of 1582, which day2i maps to ANSI −6652, i.e. Lilian day 1.
		if (inVal < 1582288 || inVal > 9999365)
		{
			return 0;
		}

		// check if return value is zero, if it is return without converting to
		// Lilian
		int res = day2i(inVal);

		if (res == 0)
		{
			return 0;
		}
		else
		{
			return res + IDATE_BIAS_LILIAN;
		}
	}

	/// <summary>
	/// Converts a yyyyddd to an ANSI integer date and throw exception in case of invalid date.
	/// </summary>
	/// <param name="inVal">yyyyddd</param>
	/// <returns>ANSI integer date</returns>
	public static int integerOfDayIbm( int inVal)  
	{
		int iDate = integerOfDay(inVal);
		if (iDate == 0) 
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "INTEGER-OF-DAY");
		}
		return iDate;
	}

	/// <summary>
	/// Converts a yyyyddd to a Lilian integer date and throw exception in case of invalid date.
	/// </summary>
	/// <param name="inVal">yyyyddd</param>
	/// <returns>Lilian integer date</returns>
	public static int integerOfDayLilianIbm( int inVal) 
	{
		// check if return value is zero, if it is return without converting to
		// Lilian
		int lDate = integerOfDayLilian(inVal);
		if (lDate == 0) 
		{
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "INTEGER-OF-DAY");
		}

		return lDate;
	}

	/// <summary>
	/// Converts a Date encoded as YYMMDD or YYYYMMDD to a Date in YYYYMMDD format
	/// </summary>
	/// <param name="inVal">YYMMDD or YYYYMMDD</param>
	/// <returns>YYYYMMDD</returns>
	/// <remarks>
	/// Default pivot used is 50</remarks>
	public static int dateToYYYYMMDD( int inVal)
	{
		return dateToYYYYMMDD(inVal, 50);
	}

	/// <summary>
	/// Converts a Date encoded as YYMMDD or YYYYMMDD to a Date in YYYYMMDD format
	/// </summary>
	/// <param name="inVal">YYMMDD or YYYYMMDD</param>
	/// <param name="millenia">years after the current year for year rollover</param>
	/// <returns>YYYYMMDD</returns>
	public static int dateToYYYYMMDD(int inVal, int millenia)
	{
		// The window follows the current year from DateTimeInfo, so the same two-digit input can
		// expand differently in another year.
		Calendar tDate = DateTimeInfo.Now();
		int curYear = tDate.get(Calendar.YEAR);

		return dateToYYYYMMDD(inVal, millenia, curYear);
	}

	/// <summary>
	/// Converts a Date encoded as YYMMDD or YYYYMMDD to a Date in YYYYMMDD format
	/// </summary>
	/// <param name="inVal">YYMMDD or YYYYMMDD</param>
	/// <param name="millenia">years after the current year for year rollover</param>
	/// <param name="cY">the current year</param>
	/// <returns>YYYYMMDD</returns>
	public static int dateToYYYYMMDD(int inVal, int millenia, int cY)
	{
		return year2to4(inVal, millenia, cY, 1);
	}

	/// <summary>
	/// Converts a Date encoded as YYDDD or YYYYDDD to a Date in YYYYDDD format.
	/// </summary>
	/// <param name="inVal">YYDDD or YYYYDDD</param>
	/// <returns>yyyyddd</returns>
	/// <remarks>
	/// Default pivot used is 50</remarks>
	public static int dayToYYYYDDD( int inVal)
	{
		return dayToYYYYDDD(inVal, 50);
	}

	/// <summary>
	/// Converts a Date encoded as YYDDD or YYYYDDD to a Date in YYYYDDD format.
	/// </summary>
	/// <param name="inVal">YYDDD or YYYYDDD</param>
	/// <param name="millenia">years after the current year for year rollover</param>
	/// <returns>yyyyddd</returns>
	public static int dayToYYYYDDD(int inVal, int millenia)
	{
		Calendar tDate = DateTimeInfo.Now();
		int cY = tDate.get(Calendar.YEAR);

		return dayToYYYYDDD(inVal, millenia, cY);
	}

	/// <summary>
	/// Converts a Date encoded as YYDDD or YYYYDDD to a Date in YYYYDDD format.
	/// </summary>
	/// <param name="inVal">YYDDD or YYYYDDD</param>
	/// <param name="millenia">years after the current year for year rollover</param>
	/// <param name="cY">the current year</param>
	/// <returns>yyyyddd</returns>
	public static int dayToYYYYDDD(int inVal, int millenia, int cY)
	{
		return year2to4(inVal, millenia, cY, 2);
	}

	/// <summary>
	/// Converts a YY into YYYY
	/// </summary>
	/// <param name="inVal">YY</param>
	/// <returns>YYYY</returns>
	/// <remarks>
	/// Default pivot used is 50</remarks>
	public static int yearToYYYY( int inVal)
	{
		return yearToYYYY(inVal, 50);
	}

	/// <summary>
	/// Converts a YY into YYYY
	/// </summary>
	/// <param name="inVal">YY</param>
	/// <param name="millenia">years after the current year for year rollover</param>
	/// <returns>YYYY</returns>
	public static int yearToYYYY( int inVal,  int millenia)
	{
		Calendar tDate = DateTimeInfo.Now();
		int cY = tDate.get(Calendar.YEAR);

		return yearToYYYY(inVal, millenia, cY);
	}

	/// <summary>
	/// Converts a YY into YYYY
	/// </summary>
	/// <param name="inVal">YY</param>
	/// <param name="millenia">years after the current year for year rollover</param>
	/// <param name="cY">the current year</param>
	/// <returns>YYYY</returns>
	public static int yearToYYYY( int inVal,  int millenia,  int cY)
	{
		return year2to4(inVal, millenia, cY, 0);
	}

	/// <summary>
	/// Test literal argument as a YYYYMMDD Date value.
	/// </summary>
	/// <param name="inVal">YYYYMMDD  date value.</param>
	/// <returns>
	/// Return does format one of the following:
	/// <list type=bullets>
	/// <item>0 The date is valid.</item>
	/// <item>1 The year is out of range.</item>
	/// <item>2 The month is invalid.</item>
	/// <item>3 The day is invalid.</item>
	/// </list>
	/// </returns>
	public static int testDateYYYYMMDD( int inVal)
	{
		// The range check alone decides 1; any 8-digit value from 16010000 up passes it.
		if (inVal > 99999999 || inVal < 16010000)
		{
			// numeric but not a valid format
			return 1;
		}

		// value has a proper YYYY-MM-DD but does it make a valid date
		if (date2i(inVal) != 0)
		{
			return 0;
		}

		// lowest 4 digits contain valid month but not a valid day
		if (inVal%10000 >= 100 && inVal%10000 <= 1299)
		{
			// MMDD of 0100..1299 means the month is plausible and the day is not, so 16010230
			// gives 3 and 16011301 gives 2.
			return 3;
		}
		else
		{
			return 2;
		}
	}

	/// <summary>
	/// Test literal argument as a YYYYMMDD Date value.
	/// </summary>
	/// <param name="inVal">YYYYMMDD  date value.</param>
	/// <returns>
	/// Return does format one of the following:
	/// <list type=bullets>
	/// <item>0 The date is valid.</item>
	/// <item>1 The year is out of range.</item>
	/// <item>2 The month is invalid.</item>
	/// <item>3 The day is invalid.</item>
	/// </list>
	/// </returns>
	public static int testDateYYYYMMDDLilian( int inVal)
	{
		if (inVal < 15821015 || inVal > 99991231)
		{
			// numeric but not a valid format
			return 1;
		}

		// value has a proper YYYY-MM-DD but does it make a valid date
		if (date2i(inVal) != 0)
		{
			return 0;
		}

		// lowest 4 digits contain valid month but not a valid day
		if (inVal%10000 >= 100 && inVal%10000 <= 1299)
		{
			return 3;
		}
		else
		{
			return 2;
		}
	}

	/// <summary>
	/// Test literal argument as a YYYYDDD Date value.
	/// </summary>
	/// <param name="inVal">YYYYDDD  date value.</param>
	/// <returns>
	/// Return does format one of the following:
	/// <list type=bullets>
	/// <item>0 The date is valid.</item>
	/// <item>1 The year is out of range.</item>
	/// <item>2 The day is invalid.</item>
	/// </list>
	/// </returns>
	public static int testDayYYYYDDDLilian( int inVal)
	{
		if (inVal < 1582288 || inVal > 9999365)
		{
			// numeric but not a valid format
			return 1;
		}

		// value has a proper YYYY-DDD but does it make a valid date
		if (day2i(inVal) != 0)
		{
			return 0;
		}

		return 2;
	}

	/// <summary>
	/// Test literal argument as a YYYYDDD Date value.
	/// </summary>
	/// <param name="inVal">YYYYDDD  date value.</param>
	/// <returns>
	/// Return does format one of the following:
	/// <list type=bullets>
	/// <item>0 The date is valid.</item>
	/// <item>1 The year is out of range.</item>
	/// <item>2 The day is invalid.</item>
	/// </list>
	/// </returns>
	public static int testDayYYYYDDD( int inVal)
	{
		// 1601000 passes the range check, but day 000 makes day2i return 0, giving 2.
		if (inVal > 9999999 || inVal <1601000)
		{
			// numeric but not a valid format
			return 1;
		}

		// value has a proper YYYY-DDD but does it make a valid date
		if (day2i(inVal) != 0)
		{
			return 0;
		}

		return 2;
	}

	/// <summary>
	/// Calculate the variance.
	/// </summary>
	/// <param name="args">array of values</param>
	/// <returns>the variance</returns>
	public static double variance(double[] args)
	{
		// Fewer than two values, including an empty array, gives 0.
		if (args.length <=  1)
		{
			return 0.0;
		}

		double var,sum, olds;
		int j,n;

		sum = 0.0;
		for (j= 0, n = args.length; j < n; j++)
		{
			sum += args[j];
		}

		double ave = sum/args.length;
		olds = 0.0;

		for (j= 0, n = args.length; j < n; j++)
		{
			double val = args[j] - ave;
			olds += val * val;
		}

		// Divides by n, not n − 1. For {1, 2, 3, 4} the mean is 2.5, the squared deviations sum to
		// 5, and the variance is 1.25.
		var = olds / args.length;

		return var;
	}

	/// <summary>
	/// Calculate the standard deviation.
	/// </summary>
	/// <param name="args">use of varian algorithm</param>
	/// <returns>the standard deviation</returns>
	public static double standardDeviation(double[] args)
	{
		// Inherits variance's 0 for fewer than two values; {1, 2, 3, 4} gives √1.25 ≈ 1.118.
		double var = variance(args);

		return Math.sqrt(var);
	}


	/// <summary>
	/// Calculate the present value.
	/// </summary>
	/// <param name="args">array of values</param>
	/// <returns>the present value</returns>
	public static double presentValue(double[] args)
	{
		// args[0] is the rate and the rest are amounts, so at least one amount is needed;
		// otherwise the result is 0.
		if (args.length <=  1)
		{
			return 0.0;
		}

		double pv,sum, rate, pwr;
		int j,n;

		sum = 0.0;
		rate = 1 + args[0];
		// The first amount is discounted by one full period: rate 0.1 with amounts 110 and 121
		// gives 110/1.1 + 121/1.21 = 200.
		pwr = rate;

		for (j = 1, n = args.length; j< n; j++)
		{
			sum += args[j] / pwr;
			pwr *= rate;
		}

		pv = sum;

		return pv;
	}

	/// <summary>
	/// Calculate the median.
	/// </summary>
	/// <param name="args">array of values</param>
	/// <returns>the median</returns>
	public static double median(double[] args)
	{
		double median;

		// Sorts the caller's array in place, so the argument order is lost.
		Arrays.sort(args);
		int len = args.length;
		int len2 = len / 2;
		// An even count averages the two middle values, so {4, 1, 3, 2} gives 2.5. An empty array
		// reads args[−1] and throws ArrayIndexOutOfBoundsException.
		if (len == 2 * len2)
		{
			median = (args[len2-1] + args[len2]) / 2.0;
		}
		else
		{
			median = args[len2];
		}

		return median;
	}

	/// <summary>
	/// Calculate the median for a array of decimal values
	/// </summary>
	/// <param name="args">array of values</param>
	/// <returns>the medians</returns>
	public static BigDecimal median(BigDecimal[] args)
	{
		BigDecimal median;

		// Sorts the caller's array in place, as the double overload does.
		Arrays.sort(args);
		int len = args.length;
		 int len2 = len / 2;
		if (len == 2 * len2)
		{
			median = BigDecimal.divide(BigDecimal.add(args[len2 - 1], args[len2]), BigDecimal.loadInt(2));
		}
		else
		{
			median = args[len2];
		}

		return median;
	}

	/// <summary>
	/// The char-I function returns the latin1 character which with code value n + 1. In order to map a range of [1 , 256] to the
	/// code range of [0 , 255] the argument is always decremented by 1.
	/// </summary>
	/// <param name="arg1"> a positive integer value</param>
	/// <param name="translationTable"> data to translate, the order is used to modify the result.</param>
	/// <returns>the latin1 character which code value is from the translation table</returns>
	public static byte[] charI(int arg1, byte[] translationTable, int translationTableOffset)
	{
		// From translationTableOffset the table holds a 256-byte collating sequence, then
		// code/character byte pairs ended by 0xFF. A matching pair wins over the collating
		// sequence.
		byte[] returnData = new byte[1];
		// arg1 is 1-based, so 1..256 map to codes 0..255.
		int codeValue = arg1 - 1;
		// Bytes after the collating sequence. The pair scan stops when fewer than two remain.
		int lengthCheck = translationTable.length - translationTableOffset - 256;
	
		// tableOffset is set to point at the code/character pairs after the collating sequence
		int tableOffset = 256;
		
		while( lengthCheck > 1 && (translationTable[translationTableOffset + tableOffset] & 0xFF) != 255)
		{
			if((translationTable[translationTableOffset + tableOffset] & 0xFF) == codeValue)
			{
				returnData[0] = translationTable[translationTableOffset + tableOffset + 1];
				return returnData;
			}
			lengthCheck -= 2;
			tableOffset += 2;
		}

		/* table is the collating sequence */
		tableOffset = 0;
		while( tableOffset <= 255 && (translationTable[translationTableOffset+tableOffset] & 0xFF) != codeValue) tableOffset++;

		// A codeValue outside 0..255 never matches a table byte and ends here as a space.
		if( tableOffset > 255 )
		{
			returnData[0] = ASCII_SPACE;
		}
		else /* position in table is ascii code value */
		{
			// The index in the collating sequence is the result.
			returnData[0] = (byte)tableOffset;
		}
		return returnData;
	}

	/// <summary>
	/// The char-I function returns the latin1 character which with code value n + 1. In order to map a range of [1 , 256] to the
	/// code range of [0 , 255] the argument is always decremented by 1.
	/// </summary>
	/// <param name="arg1"> a valid ASCII value in the range [1 , 256]</param>
	/// <returns> an ASCII character with the code value arg - 1 (in the range [0 , 255])</returns>
	public static byte[] charI(int arg1) {
		byte[] returnData = new byte[1];
		arg1 = arg1 - 1;
		
		// arg1 outside 1..256 returns an ASCII space.
		if (arg1 >255 || arg1 < 0) {
			arg1 = ASCII_SPACE;
		}
		
		returnData[0] = (byte) arg1;
		
		return returnData;
	}


	/// <summary>
	/// The char-I function returns the latin1 character which with code value n + 1. In order to map a range of [1 , 256] to the
	/// code range of [0 , 255] the argument is always decremented by 1.
	/// </summary>
	/// <param name="arg1"> a valid ASCII value in the range [1 , 256]</param>
	/// <param name="isCobolOrder"> the Cobol order to use when encoding the data</param>
	/// <returns> an ASCII character with the code value arg - 1 (in the range [0 , 255])</returns>
	public static byte[] charNational(int arg1, boolean isCobolOrder) {
		byte[] returnData = new byte[2];
		arg1 = arg1 - 1;
		
		// Returns one UTF-16 unit; arg1 outside 1..65536 gives U+0020.
		if (arg1 >65535 || arg1 < 0) {
			arg1 = ASCII_SPACE;
		}
		
		// COBOL order puts the high byte first, so arg1 66 gives {0x00, 0x41}; otherwise {0x41,
		// 0x00}.
		if (isCobolOrder || BitConverter.isCOBOLOrder) {
			returnData[1] = (byte) arg1;
			returnData[0] = (byte) (arg1 >> 8);
		} else {
			returnData[0] = (byte) arg1;
			returnData[1] = (byte) (arg1 >> 8);
		}
		
		return returnData;
	}

	/// <summary>
	/// The ord function returns the ordinal position of the character in argument-1.
	/// </summary>
	/// <param name="arg1">a byte character</param>
	/// <returns>the ordinal position in the byte representation</returns>
	public static int ord(int arg1, byte[] sourceTable, int sourceTableOffset)
	{
		int returnData;
	
		// arg1 outside 0..255 is treated as a table value of 0x20, so the result is 33.
		if(arg1 > 255 || arg1 < 0)
		{
			returnData = ASCII_SPACE;
		}
		else
		{
			returnData = sourceTable[sourceTableOffset + arg1] & 0xFF;
		}
	
		// Positions are 1-based: a table value of 0 gives 1 and 255 gives 256.
		return returnData + 1;
	}


	/// <summary>
	/// Will reverse a String which is representing a alphanumeric cobol string
	/// </summary>
	/// <param name="strSource">source string</param>
	/// <returns>the reverse string</returns>
	public static byte[] reverse(byte[] source, int offset, int length)
	{
		// Reverses byte by byte, so each byte is treated as one character; length 0 gives an empty
		// array.
		int endOffset = offset + length;
		byte[] returnData = new byte[length];
		int returnDataOffset = 0;

		while(length > 0) {
			returnData[returnDataOffset++] =  source[--endOffset];
			length--;
        }

		return returnData;
	}


	/// <summary>
	/// Will reverse a String which is representing a UTF-16 cobol string
	/// </summary>
	/// <param name="strSource">source string</param>
	/// <returns> the reverse string</returns>
	public static byte[] reverseN(byte[] source, int offset, int length)
	{
		// Reverses whole 2-byte units without looking at surrogates; the four-argument overload
		// keeps pairs and IVS sequences together.
		int endOffset = offset + length;
		byte[] returnData = new byte[length];
		int returnDataOffset = 0;

		while(length > 0) {
			endOffset -= 2;
			returnData[returnDataOffset++] =  source[endOffset];
			returnData[returnDataOffset++] =  source[endOffset + 1];
			length -= 2;
		}

		return returnData;
	}


	/// <summary>
	/// Will reverse a String which is representing a UTF-16 cobol string, keeping surrogate pairs and IVS sequences together
	/// </summary>
	/// <param name="source">source data</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="length">the length of the data</param>
	/// <param name="isCobolOrder">Whether the data is encoded in COBOL order</param>
	/// <returns> the reverse string</returns>
	public static byte[] reverseN(byte[] source, int offset, int length, boolean isCobolOrder)
	{
		// Each step takes the last remaining character and copies it with its byte order intact.
		// That character is a plain 2-byte unit, a 6-byte base character plus IVS, or a 4-byte
		// surrogate pair.
		byte[] returnData = new byte[length];
		boolean isOrderCOBOL = isCobolOrder || BitConverter.isCOBOLOrder;
		// distance back from the end of a character to its high byte
		int hiOffset = isOrderCOBOL ? 2 : 1;
		int endOffset = offset + length;
		int returnDataOffset = 0;

		while(length > 0) {
			// A last unit that is not a surrogate is a whole character.
			if(!IsUTF16Surrogate(source[endOffset - hiOffset])) {
				endOffset -= 2;
				returnData[returnDataOffset++] =  source[endOffset];
				returnData[returnDataOffset++] =  source[endOffset + 1];
				length -= 2;
				continue;
			}

			// When the last four bytes are an IVS pair, the unit before it travels with it, so the
			// selector stays after its base character.
			if(length - 6 >= 0 && IsUTF16IVS(source, endOffset - 4, isOrderCOBOL)) {
				endOffset -= 6;
				System.arraycopy(source, endOffset, returnData, returnDataOffset, 6);
				length -= 6;
				returnDataOffset += 6;
				continue;
			}

			if(length - 4 >= 0) {
				endOffset -= 4;
				System.arraycopy(source, endOffset, returnData, returnDataOffset, 4);
				length -= 4;
				returnDataOffset += 4;
			}
		}

		return returnData;
	}


	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI lower case.
	/// </summary>
	/// <param name="source">the data to convert to lower case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <param name="objectControl">the object control for the current context</param>
	/// <returns>the lower case value</returns>
	public static byte[] toLower(byte[] source, int sourceOffset, int sourceLength, IObjectControl objectControl) {
		CodePage codePage = RunUnit.getCurrentRunUnit(objectControl).currentCodePage;
		return codePage.getBytes(codePage.getString(source, sourceOffset, sourceLength).toLowerCase());
	}

	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI lower case for UTF-8 Data
	/// </summary>
	/// <param name="source">the data to convert to lower case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <returns>the lower case value</returns>
	public static byte[] toLowerU(byte[] source, int sourceOffset, int sourceLength) {
		return UTF8.getBytes(UTF8.getString(source, sourceOffset, sourceLength).toLowerCase());
	}

	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI lower case for UTF-8C Data
	/// </summary>
	/// <param name="source">the data to convert to lower case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <returns>the lower case value</returns>
	public static byte[] toLowerUC(byte[] source, int sourceOffset, int sourceLength) {
		// Only the bytes the UTF-8C characters occupy are converted, so the result is plain UTF-8
		// of that length, not a padded 4-bytes-per-character item.
		return UTF8.getBytes(UTF8.getString(source, sourceOffset, UCLen(source, sourceOffset, sourceLength)).toLowerCase());
	}


	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI lower case for UTF-16 Data
	/// </summary>
	/// <param name="source">the data to convert to lower case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <param name="isCobolOrder">Whether the data is to be encoded in COBOL order</param>
	/// <returns>the lower case value</returns>
	public static byte[] toLowerN(byte[] source, int sourceOffset, int sourceLength, boolean isCobolOrder){
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(codePage.getString(source, sourceOffset, sourceLength).toLowerCase());
	}


	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI upper case.
	/// </summary>
	/// <param name="data">the data to convert to upper case</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="length">the length of data to convert</param>
	/// <param name="objectControl">the object control for the current context</param>
	/// <returns>the upper case value</returns>
	public static byte[] toUpper(byte[] data, int offset, int length, IObjectControl objectControl) {
		CodePage codePage = RunUnit.getCurrentRunUnit(objectControl).currentCodePage;
		return codePage.getBytes(codePage.getString(data, offset, length).toUpperCase());
	}

	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI upper case for UTF-8 Data
	/// </summary>
	/// <param name="source">the data to convert to upper case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <returns>the upper case value</returns>
	public static byte[] toUpperU(byte[] source, int sourceOffset, int sourceLength) {
		return UTF8.getBytes(UTF8.getString(source, sourceOffset, sourceLength).toUpperCase());
	}

	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI upper case for UTF-8C Data
	/// </summary>
	/// <param name="source">the data to convert to upper case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <returns>the upper case value</returns>
	public static byte[] toUpperUC(byte[] source, int sourceOffset, int sourceLength) {
		return UTF8.getBytes(UTF8.getString(source, sourceOffset, UCLen(source, sourceOffset, sourceLength)).toUpperCase());
	}

	/**
	 * Indexed by the low six bits of an EBCDIC byte. toLowerE and toUpperE XOR the byte with the
	 * entry, so a zero entry leaves the byte unchanged.
	 */
	private final static byte[] EbcdicCase = new byte[] {		(byte)0x00, (byte)0x40, (byte)0x40, (byte)0x40,
																(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
																(byte)0x40, (byte)0x40, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x40, (byte)0x40, (byte)0x40,
																(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
																(byte)0x40, (byte)0x40, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x40, (byte)0x40,
																(byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40,
																(byte)0x40, (byte)0x40, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
																(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
	/// <summary>
	/// Gets a string that contains the text of the current string converted to Ebcdic lower case.
	/// </summary>
	/// <param name="data">the data to convert to lower case</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="length">the length of data to convert</param>
	/// <returns>the lower case value</returns>
	public static byte[] toLowerE(byte[] data, int offset, int length) {
		// Only bytes whose top two bits are 11 can change. toUpperE applies the same table to
		// bytes whose top bits are 10, so one table serves both directions.
		byte[] out = new byte[length];
		int runner = offset;
		int counter = 0;

		while (counter < length) {
			byte ch = data[runner++];
			if ((ch & 0xC0) == 0xC0) {
				ch ^= EbcdicCase[ch & 0x3F];
			}
			out[counter++] = ch;
		}

		return out;
	}

	/// <summary>
	/// Gets a string that contains the text of the current string converted to the Ebcdic upper case.
	/// </summary>
	/// <param name="data">the data to convert to upper case</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="length">the length of data to convert</param>
	/// <returns>the upper case value</returns>
	public static byte[] toUpperE(byte[] data, int offset, int length) {
		byte[] out = new byte[length];
		int runner = offset;
		int counter = 0;

		while (counter < length) {
			byte ch = data[runner++];
			// Only the row with top bits 10 is changed here.
			if ((ch & 0xC0) == 0x80) {
				ch ^= EbcdicCase[ch & 0x3F];
			}
			out[counter++] = ch;
		}

		return out;
	}
	
	/// <summary>
	/// Returns the number of bytes in a UTF-8C data item.
	/// </summary>
	/// <param name="sourceData">the source data</param>
	/// <param name="sourceOffset">the offset to start from</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>the number of bytes</returns>
	public static int byteLengthUC(byte[] sourceData, int sourceOffset, int sourceLength) {
		// Counts the bytes used by the characters, not the 4-byte slots.
		return UCLen(sourceData, sourceOffset, sourceLength);
	}

	
	/// <summary>
	/// Returns the number of bytes in a UTF-8 source item.
	/// </summary>
	/// <param name="sourceData">the source data</param>
	/// <param name="sourceOffset">the offset to start from</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>the number of bytes</returns>
	public static int byteLengthU(byte[] sourceData, int sourceOffset, int sourceLength) {
		// The byte length of a UTF-8 item is its length; the content is not inspected.
		return sourceLength;
	}
	
	
	/// <summary>
	/// Gets a string that contains the text of the current string converted to the current ANSI upper case for UTF-16 Data
	/// </summary>
	/// <param name="source">the data to convert to upper case</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the length of data to convert</param>
	/// <param name="isCobolOrder">Whether the data is to be encoded in COBOL order</param>
	/// <returns>the upper case value</returns>
	public static byte[] toUpperN(byte[] source, int sourceOffset, int sourceLength, boolean isCobolOrder) {
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(codePage.getString(source, sourceOffset, sourceLength).toUpperCase());
	}
	
	
	/// <summary>
	/// Trims ASCII spaces from the data
	/// </summary>
	/// <param name="source">the source byte array</param>
	/// <param name="sourceOffset">the source offset</param>
	/// <param name="sourceLength">the length of the source</param>
	/// <param name="mode">the mode of trimming</param>
	/// <returns>the new trimmed byte array</returns>
	public static byte[] trimIBM(byte[] source, int sourceOffset, int sourceLength, int mode) {
		return TrimCommon(source, sourceOffset, sourceLength, mode, ASCII_SPACE);
	}
	
	
	/// <summary>
	/// Trims EBCDIC spaces from the data
	/// </summary>
	/// <param name="source">the source byte array</param>
	/// <param name="sourceOffset">the source offset</param>
	/// <param name="sourceLength">the length of the source</param>
	/// <param name="mode">the mode of trimming</param>
	/// <returns>the new trimmed byte array</returns>
	public static byte[] trimIBME(byte[] source, int sourceOffset, int sourceLength, int mode) {
		return TrimCommon(source, sourceOffset, sourceLength, mode, EBCDIC_SPACE);
	}
	
	
	/// <summary>
	/// Trims ASCII spaces from UTF-8C data
	/// </summary>
	/// <param name="source">the source byte array</param>
	/// <param name="sourceOffset">the source offset</param>
	/// <param name="sourceLength">the length of the source</param>
	/// <param name="mode">the mode of trimming</param>
	/// <returns>the new trimmed byte array</returns>
	public static byte[] trimIBMUC(byte[] source, int sourceOffset, int sourceLength, int mode) {
		return TrimCommon(source, sourceOffset, UCLen(source, sourceOffset, sourceLength), mode, ASCII_SPACE);
	}


	/**
	 * Bit 2 of mode trims trailing spaces and TRIM_LEADING (bit 1) trims leading ones; 3 trims
	 * both, so "  ab " with mode 3 gives "ab". A new array is always returned, and an empty or
	 * all-space item gives an empty one.
	 */
	private static byte[] TrimCommon(byte[] source, int sourceOffset, int sourceLength, int mode, byte pattern) {
		int newOffset = 0;
		// newLength is an end index, not a length.
		int newLength = sourceOffset + sourceLength;
		
		if ((mode & 2) == 2) {
			// Trailing spaces go first. Both loops stop at newLength == sourceOffset, which makes
			// an all-space item empty without crossing.
			while(newLength != sourceOffset && source[newLength - 1] == pattern) {
				newLength--;
			}
		}
		
		if ((mode & TRIM_LEADING) == TRIM_LEADING) {
			while(newLength != sourceOffset && source[sourceOffset] == pattern) {
				sourceOffset++;
			}
		}

		if (sourceLength > 0) {
			// sourceLength is rebound to the trimmed length.
			sourceLength = newLength - sourceOffset;
			byte[] returnData = new byte[sourceLength];
			System.arraycopy(source, sourceOffset, returnData, newOffset, sourceLength);
			return returnData;
		}

		return new byte[0];
	}


	/// <summary>
	/// Trims UTF-16 spaces from the data.
	/// </summary>
	/// <param name="source">the source.</param>
	/// <param name="sourceOffset">the offset of the source.</param>
	/// <param name="sourceLength">the length of the source.</param>
	/// <param name="mode">the trim mode.</param>
	/// <param name="isCobolOrder">determines if in Cobol order.</param>
	/// <returns>the trim data.</returns>
	public static byte[] trimIBMN(byte[] source, int sourceOffset, int sourceLength, int mode, boolean isCobolOrder) {
		// Works in 2-byte units: a space is 00 20 in COBOL order and 20 00 otherwise.
		int newOffset = 0;
		int newLength = sourceOffset + sourceLength;
		
		int spaceChar1;
		int spaceChar2;
		
		if (isCobolOrder || BitConverter.isCOBOLOrder) {
			spaceChar1 = 0;
			spaceChar2 = ASCII_SPACE;
		} else {
			spaceChar1 = ASCII_SPACE;
			spaceChar2 = 0;
		}
		
		
		if ((mode & 2) == 2) {
			while(newLength != sourceOffset && source[newLength - 2] == spaceChar1 && source[newLength - 1] == spaceChar2) {
				newLength -= 2;
			}
		}
		
		if ((mode & TRIM_LEADING) == TRIM_LEADING)  {
			while(newLength != sourceOffset && source[sourceOffset] == spaceChar1 && source[sourceOffset + 1] == spaceChar2) {
				sourceOffset += 2;
			}
		}
	
		if (sourceLength != 0) {
			sourceLength = newLength - sourceOffset;
			byte[] returnData = new byte[sourceLength];
			System.arraycopy(source, sourceOffset, returnData, newOffset, sourceLength);
			return returnData;
		}

		return new byte[0];
	}

	/**
	 * Indexed by nibble value 0..15; upper-case letters stand for 10..15.
	 */
	private final static byte[] asc_digit = new byte[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E','F' };
	/// <summary>
	/// Method to represent some characters as a Hex number.
	/// </summary>
	/// <param name="source">the source to be used</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the amount of data to use</param>
	/// <returns>a byte array</returns>
	public static byte[] hexOf(byte[] source, int sourceOffset, int sourceLength) {
		return HexOfCommon(source, sourceOffset, sourceLength, asc_digit);
	}

	/**
	 * Same layout as asc_digit, for EBCDIC output.
	 */
	private final static byte[] ebc_digit = new byte[] { (byte)0xf0, (byte)0xf1, (byte)0xf2, (byte)0xf3, (byte)0xf4, (byte)0xf5, (byte)0xf6, (byte)0xf7, (byte)0xf8, (byte)0xf9, (byte)0xc1, (byte)0xc2, (byte)0xc3, (byte)0xc4, (byte)0xc5, (byte)0xc6 };
	/// <summary>
	/// Method to represent some characters as a Hex number.
	/// </summary>
	/// <param name="source">the source to be used</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the amount of data to use</param>
	/// <returns>a byte array</returns>
	public static byte[] hexOfE(byte[] source, int sourceOffset, int sourceLength) {
		return HexOfCommon(source, sourceOffset, sourceLength, ebc_digit);
	}


	/// <summary>
	/// Method to represent some characters as a Hex number.
	/// </summary>
	/// <param name="source">the source to be used</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the amount of data to use</param>
	/// <returns>a byte array</returns>
	public static byte[] hexOfUC(byte[] source, int sourceOffset, int sourceLength) {
		return HexOfCommon(source, sourceOffset, UCLen(source, sourceOffset, sourceLength), asc_digit);
	}


	/// <summary>
	/// Method to represent some characters as a Hex number.
	/// </summary>
	/// <param name="source">the source to be used</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the amount of data to use</param>
	/// <returns>a byte array</returns>
	public static byte[] hexOfEUC(byte[] source, int sourceOffset, int sourceLength) {
		return HexOfCommon(source, sourceOffset, UCLen(source, sourceOffset, sourceLength), ebc_digit);
	}

	/**
	 * Two digits per byte, high nibble first, so 0xA5 becomes 'A' then '5'. The output is twice
	 * sourceLength.
	 */
	private static byte[] HexOfCommon(byte[] source, int sourceOffset, int sourceLength, byte[] digit) {
		int currentPos = 0;
		byte[] returnData = new byte[sourceLength << 1];

		for (int i = sourceOffset, n = sourceOffset + sourceLength; i < n; ++i) {
			// & 0xFF before the shift stops a negative byte from sign-extending into the index.
			returnData[currentPos++] = digit[(source[i] & 0xFF) >> 4];
			returnData[currentPos++] = digit[(source[i] & 0xFF) & 0x0F];
        }

		return returnData;
	}


	/// <summary>
	/// Method to convert hex digits to their character equivalents
	/// </summary>
	/// <param name="source">the source of the data</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>the character represented by the hex digits</returns>
	public static byte[] hexToChar(byte[] source, int sourceOffset, int sourceLength) {
		return HexToCharCommon(source, sourceOffset, sourceLength, false);
	}

	/// <summary>
	/// Method to convert a hex digit to its value
	/// </summary>
	/// <param name="ch">the hex digit</param>
	/// <returns>the value represented by the hex digit</returns>
	private static byte ConvHexDigit(byte ch) {
		// Digits have the 0x30 bits set (0x30..0x39 or 0xF0..0xF9) and use their low nibble.
		// Letters have a low nibble of 1..6 and gain 9, so 0x41, 0x61, 0x81 and 0xC1 all give 10.
		// No other input is rejected here.
		byte shft = (byte)(ch & 0x0F);
		if ((ch & 0x30) == 0x30) {
			return shft;
		}
		else {
			return (byte)(shft + 9);
		}
	}

		/// <summary>
	/// Method to convert hex digits to their character equivalents
	/// </summary>
	/// <param name="source">the source of the data</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>the character represented by the hex digits</returns>
	public static byte[] hexToCharE(byte[] source, int sourceOffset, int sourceLength) {
		return HexToCharCommon(source, sourceOffset, sourceLength, true);
	}

	/// <summary>
	/// Method to convert hex digits to their character equivalents
	/// </summary>
	/// <param name="source">the source of the data</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <param name="ebcdic">is data ebcdic</param>
	/// <returns>the character represented by the hex digits</returns>
	private static byte[] HexToCharCommon(byte[] source, int sourceOffset, int sourceLength, boolean ebcdic) {
		// Output is half of sourceLength. Input is checked only when the program settings report
		// VSC2; otherwise each pair goes through ConvHexDigit unchecked.
		RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
		int currentPos = 0;
		byte[] returnData = new byte[sourceLength >> 1];

		// For VSC2, make sure data being converted is valid, otherwise generate a runtime error.
		if(runUnit.getCurrentProgramSaveArea().getClassInfo().getSettingsAttribute().isVSC2()) {
			if((sourceLength % 2) != 0 ) {
				throw new COBOLRuntimeException(runUnit, 181,
						"FUNCTION HEX-TO-CHAR: Length must be a multiple of 2 (length " + sourceLength + ")");
			}
			
			int min0, max0, minA, maxA, mina, maxa;
			
			if( ebcdic ) {
				// Casting through byte makes the EBCDIC bounds negative, matching ch, which is a
				// sign-extended byte.
				min0=(byte)0xF0;
				max0=(byte)0xF9;
				minA=(byte)0x81;
				maxA=(byte)0x86;
				mina=(byte)0xC1;
				maxa=(byte)0xC6;
			} else {
				min0=0x30;
				max0=0x39;
				minA=0x41;
				maxA=0x46;
				mina=0x61;
				maxa=0x66;
			}

			for(int i  = 0; i < sourceLength; i++) {
				byte ch = source[i+sourceOffset];
				
				// Any of the three ranges is accepted: digits and both letter cases.
				if(!((ch >= min0 && ch <= max0) || (ch >= minA && ch <= maxA) || (ch >= mina && ch <= maxa))) {
					throw new COBOLRuntimeException(runUnit, 181,
							"FUNCTION HEX-TO-CHAR: Invalid digit (offset " + (i+1) + ")");
				}
			}
		}
		
		for(int i = sourceOffset, n = sourceOffset + sourceLength; i < n; ++i) {							
				// The index advances twice per pass, here and in the for update, consuming two
				// digits per output byte.
				returnData[currentPos] = (byte)(ConvHexDigit(source[i++])<<4);
				returnData[currentPos++] += ConvHexDigit(source[i]);
		}

		return returnData;
	}


	/// <summary>
	/// Method to convert characters to their binary representation.
	/// </summary>
	/// <param name="source">the source data that is to be turned into bits</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>a byte array</returns>
	public static  byte[] bitOf(byte[] source, int sourceOffset, int sourceLength) {
		return BitOfCommon(source, sourceOffset, sourceLength, (byte)0x30, (byte)0x31);
	}


	/// <summary>
	/// Method to convert characters to their binary representation.
	/// </summary>
	/// <param name="source">the source data that is to be turned into bits</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>a byte array</returns>
	public static  byte[] bitOfE(byte[] source, int sourceOffset, int sourceLength) {
		return BitOfCommon(source, sourceOffset, sourceLength, (byte)0xF0, (byte)0xF1);
	}


	/// <summary>
	/// Method to convert characters to their binary representation.
	/// </summary>
	/// <param name="source">the source data that is to be turned into bits</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>a byte array</returns>
	public static  byte[] bitOfUC(byte[] source, int sourceOffset, int sourceLength) {
		return BitOfCommon(source, sourceOffset, UCLen(source, sourceOffset, sourceLength), (byte)0x30, (byte)0x31);
	}


	/// <summary>
	/// Method to convert characters to their binary representation.
	/// </summary>
	/// <param name="source">the source data that is to be turned into bits</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <returns>a byte array</returns>
	public static  byte[] bitOfEUC(byte[] source, int sourceOffset, int sourceLength) {
		return BitOfCommon(source, sourceOffset, UCLen(source, sourceOffset, sourceLength), (byte)0xF0, (byte)0xF1);
	}

	/**
	 * Eight digits per byte, most significant bit first; 0x41 gives 01000001 in digit0/digit1
	 * characters.
	 */
	private static  byte[] BitOfCommon(byte[] source, int sourceOffset, int sourceLength, byte digit0, byte digit1) {
		int currentPos = 0;
		byte[] returnData = new byte[sourceLength << 3];

		for (int i = sourceOffset, n = sourceOffset + sourceLength; i < n; ++i) {
			int k = 0x80;
			do {
				returnData[currentPos++] = (source[i] & k) == k ? digit1 : digit0;
				k = k >> 1;
			} while (k != 0);
		}

		return returnData;
	}
	
	
	/// <summary>
	/// Method to convert bit representation to characters.
	/// </summary>
	/// <param name="source">the source of the data</param>
	/// <param name="sourceOffset">the offset within the source</param>
	/// <param name="sourceLength">the number of bits to convert</param>
	/// <returns>the character represented by the bit digits</returns>
	public static byte[] bitToChar(byte[] source, int sourceOffset, int sourceLength) {
		// Output is sourceLength / 8 bytes. Validation runs only under VSC2, where the EBCDIC
		// choice comes from the program settings.
		RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
		int currentPos = 0;
		byte[] returnData = new byte[sourceLength >> 3];

		// For VSC2, make sure data being converted is valid, otherwise generate a runtime error.
		if(runUnit.getCurrentProgramSaveArea().getClassInfo().getSettingsAttribute().isVSC2()) {
			if((sourceLength % 8) != 0 ) {
				throw new COBOLRuntimeException(runUnit, 181,
						"FUNCTION BIT-TO-CHAR: Length must be a multiple of 8 (length " + sourceLength + ")");
			}
			
			int min0, max0;
			if( runUnit.getCurrentProgramSaveArea().getClassInfo().getSettingsAttribute().isEbcdic() ) {
				min0=(byte)0xF0;
				max0=(byte)0xF1;
			} else {
				min0=0x30;
				max0=0x31;
			}
			for(int i  = 0; i < sourceLength; i++) {
				byte ch = source[i+sourceOffset];
				
				if(!((ch >= min0 && ch <= max0))) {
					throw new COBOLRuntimeException(runUnit, 181,
							"FUNCTION BIT-TO-CHAR: Invalid digit (offset " + (i+1) + ")");
				}
			}
		}
		
		// Only the low bit of each digit is used, which reads '0' and '1' correctly in both ASCII
		// and EBCDIC. Each pass reads one digit here and seven in the inner loop; with i += 7 that
		// makes eight per byte, so 01000001 gives 0x41.
		for(int i = sourceOffset, n = sourceOffset + sourceLength; i < n; i += 7) {
			byte ch = (byte)(source[i++] & 0x01);				
			for(int j = i; j < i+7; j++) {
				ch = (byte)((byte)(ch<<1) + (byte)(source[j] & 0x01));
			}
			returnData[currentPos++] = ch;
		}

		return returnData;
	}
	
	/// <summary>
	/// Internal call to support conversion to display
	/// </summary>
	/// <param name="sourceData">the source data</param>
	/// <param name="sourceOffset">the offset to start from</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <param name="isCobolOrder">the boolean to determine for big/litte endian</param>
	/// <param name="objectControl">the object control to determine for oocontext</param>
	/// <returns>the display byte array</returns>
	public static byte[] displayOf(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder, IObjectControl objectControl) {
		return displayOf(sourceData, sourceOffset, sourceLength, null, 0, 0, isCobolOrder, objectControl);
	}

	
	public static byte[] displayOf(byte[] sourceData, int sourceOffset, int sourceLength, byte[] sourceCcsid, int sourceCcsidOffset, boolean isCobolOrder, IObjectControl objectControl) {
		return displayOf(sourceData, sourceOffset, sourceLength, sourceCcsid, sourceCcsidOffset, 0, isCobolOrder, objectControl);
	}

	
	public static byte[] displayOf(byte[] sourceData, int sourceOffset, int sourceLength, int ccsid, boolean isCobolOrder, IObjectControl objectControl) {
		return displayOf(sourceData, sourceOffset, sourceLength, null, 0, ccsid, isCobolOrder, objectControl);
	}

	
	public static byte[] displayOfU(byte[] sourceData, int sourceOffset, int sourceLength, int ccsid, IObjectControl objectControl) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		// With ccsid 0 the program's EBCDIC setting decides; otherwise the target ccsid does.
		boolean isEbcdic = (ccsid == 0) ? runUnit.getSaveArea(objectControl.getClass()).getClassInfo().getSettingsAttribute().isEbcdic()
								 	    : CCSID.isEbcdic(ccsid);
		CodePage cp = runUnit.currentCodePage;
		
		// See if we have a non UTF-8 CCSID       
		if( ccsid != 0 ) {
			intRef outBytes = new intRef(0);

			// The output buffer is twice the input. When convertCCSID reports an error, the code
			// page path below is used instead.
			byte[] data = new byte[sourceLength * 2];
			int err = CCSID.convertCCSID(0, sourceData, sourceOffset, sourceLength, 1208, data, 0, (sourceLength * 2), ccsid, outBytes, runUnit);
			if (err == 0) {
				byte[] returnData = new byte[outBytes.value];
				System.arraycopy(data, 0, returnData, 0, outBytes.value);
				return returnData;
			}
		}
		
		// Fallback: decode as UTF-8 and encode in the run unit's code page.
		byte[] display = cp.getBytes(UTF8.getString(sourceData, sourceOffset, sourceLength));
		if (isEbcdic) {
			// EBCDIC targets get a further conversion of the code page output.
			display = CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, display, 0, display.length, runUnit);
		}
		
		return display;
	}
	
	
	/// <summary>
	/// Internal call to support conversion of UTF-8C data to display
	/// </summary>
	/// <param name="sourceData">the source data</param>
	/// <param name="sourceOffset">the offset to start from</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <param name="ccsid">the target CCSID</param>
	/// <param name="objectControl">the object control to determine for oocontext</param>
	/// <returns>the display byte array</returns>
	public static byte[] displayOfUC(byte[] sourceData, int sourceOffset, int sourceLength, int ccsid, IObjectControl objectControl) {
		return displayOfU(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength), ccsid, objectControl);
	}
	
	
	/// <summary>
	/// Internal call to support conversion to display
	/// </summary>
	/// <param name="sourceData">the source data</param>
	/// <param name="sourceOffset">the offset to start from</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <param name="objectControl">the object control to determine for oocontext</param>
	/// <returns>the display byte array</returns>
	public static byte[] displayOfU(byte[] sourceData, int sourceOffset, int sourceLength, IObjectControl objectControl) {
		return displayOfU(sourceData, sourceOffset, sourceLength, 0, objectControl);
	}
	
	
	/// <summary>
	/// Internal call to support conversion to display
	/// </summary>
	/// <param name="sourceData">the source data</param>
	/// <param name="sourceOffset">the offset to start from</param>
	/// <param name="sourceLength">the total amount of data</param>
	/// <param name="objectControl">the object control to determine for oocontext</param>
	/// <returns>the display byte array</returns>
	public static byte[] displayOfUC(byte[] sourceData, int sourceOffset, int sourceLength, IObjectControl objectControl) {
		return displayOfU(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength), 0, objectControl);
	}
	
	
	private static byte[] displayOf(byte[] sourceData, int sourceOffset, int sourceLength, byte[] sourceCcsid, int sourceCcsidOffset, int ccsid, boolean isCobolOrder, IObjectControl objectControl) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		boolean isEbcdic = (ccsid == 0) ? runUnit.getSaveArea(objectControl.getClass()).getClassInfo().getSettingsAttribute().isEbcdic()
									: CCSID.isEbcdic(ccsid);
		CodePage cp;
		// ccsid 1208 decodes the source as UTF-8. Another nonzero ccsid converts directly, with
		// 1201 as the source for COBOL order and 1203 otherwise. 0, or a failed conversion, falls
		// back to the run unit's code page.
		if(ccsid == 1208) {
			cp = UTF8;
		} else {
			// See if we have a non UTF-8 CCSID       
			if( ccsid != 0 ) {
				intRef outBytes = new intRef(0);
					
				int cpCcsid = 1203;
			    // The global BitConverter.isCOBOLOrder selects 1201 even when isCobolOrder is
			    // false.
			    if(isCobolOrder || BitConverter.isCOBOLOrder) cpCcsid = 1201;			    	

			    byte[] data = new byte[sourceLength * 2];
			    int err = CCSID.convertCCSID(0, sourceData, sourceOffset, sourceLength, cpCcsid, data, 0, (sourceLength * 2), ccsid, outBytes, runUnit);
			    if (err == 0) {
					byte[] returnData = new byte[outBytes.value];
					System.arraycopy(data, 0, returnData, 0, outBytes.value);
					return returnData;
			    }
			}
			cp = runUnit.currentCodePage;
		}
		
		byte[] display = cp.getDisplay(sourceData, sourceOffset, sourceLength, isCobolOrder);
		if (isEbcdic) {
			display = CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, display, 0, display.length, runUnit);
		}

		return display;
	}

	
	public static byte[] nationalOf(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder, IObjectControl objectControl) {
		return nationalOf(sourceData, sourceOffset, sourceLength, null, 0, 0, isCobolOrder, objectControl);
	}

	
	public static byte[] nationalOf(byte[] sourceData, int sourceOffset, int sourceLength, byte[] sourceCcsid, int sourceCcsidOffset, boolean isCobolOrder, IObjectControl objectControl) {
		return nationalOf(sourceData, sourceOffset, sourceLength, sourceCcsid, sourceCcsidOffset, 0, isCobolOrder, objectControl);
	}

	
	public static byte[] nationalOf(byte[] sourceData, int sourceOffset, int sourceLength, int ccsid, boolean isCobolOrder, IObjectControl objectControl) {
		return nationalOf(sourceData, sourceOffset, sourceLength, null, 0, ccsid, isCobolOrder, objectControl);
	}

	
	public static byte[] nationalOfU(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder, IObjectControl objectControl) {
		return nationalOf(sourceData, sourceOffset, sourceLength, null, 0, 1208, isCobolOrder, objectControl);
	}

	
	public static byte[] nationalOfUC(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder, IObjectControl objectControl) {
		return nationalOf(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength), null, 0, 1208, isCobolOrder, objectControl);
	}

	private static byte[] nationalOf(byte[] sourceData, int sourceOffset, int sourceLength, byte[] sourceCcsid, int sourceCcsidOffset, int ccsid, boolean isCobolOrder, IObjectControl objectControl) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		boolean isEbcdic = (ccsid == 0) ? runUnit.getSaveArea(objectControl.getClass()).getClassInfo().getSettingsAttribute().isEbcdic()
									: CCSID.isEbcdic(ccsid);
		CodePage cp;
		byte[] display = sourceData;		
		// Mirror of the private displayOf: the source is alphanumeric in ccsid and the result is
		// national.
		if(ccsid == 1208) {
			cp = UTF8;
		} else {
			// See if we have a non UTF-8 CCSID       
			if( ccsid != 0 ) {
				intRef outBytes = new intRef(0);
					
				int cpCcsid = 1203;
				if(isCobolOrder || BitConverter.isCOBOLOrder) cpCcsid = 1201;			    	

				byte[] data = new byte[sourceLength * 2];
				int err = CCSID.convertCCSID(0, sourceData, sourceOffset, sourceLength, ccsid, data, 0, (sourceLength * 2), cpCcsid, outBytes, runUnit);
				if (err == 0) {
					byte[] returnData = new byte[outBytes.value];
					System.arraycopy(data, 0, returnData, 0, outBytes.value);
					return returnData;
				}
			}
			if (isEbcdic) {
				// EBCDIC source is converted first. The converted bytes start at index 0, so the
				// offset is reset.
				display = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, display, sourceOffset, sourceLength, runUnit);
				sourceOffset = 0;
			}

			cp = runUnit.currentCodePage;
		}
		
		return cp.getNational(display, sourceOffset, sourceLength, isCobolOrder);		
	}

	/// <summary>
	/// Method to implement CURRENT-DATE non formatted.
	/// </summary>
	/// <returns>the data, or null if it could not be built</returns>
	public static byte[] currentDate() {
		try {
			// Builds the 21-character CURRENT-DATE value: 14 digits of date and time, 2 of
			// hundredths, then the UTC offset as a sign and 4 digits.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			SimpleDateFormat sdf2 = new SimpleDateFormat("ZZZ");
			String date1 = sdf.format(DateTimeInfo.Now().getTime());
			// The offset comes from a new GregorianCalendar in the default time zone, not from
			// DateTimeInfo.
			String date2 = sdf2.format(new GregorianCalendar().getTime());

			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(date1);
			sBuilder.append(date2);
			byte[] dateBytes = sBuilder.toString().getBytes();
			// sdf gives 17 characters and ZZZ gives 5 (such as +0100); dropping the third
			// millisecond digit leaves 21.
			byte[] returnBytes = new byte[21];
			int pos = 0;

			for (int i = 0; i < dateBytes.length; ++i) {
				returnBytes[pos++] = dateBytes[i];
				// drop the last millisecond digit, keeping hundredths of a second
				if (i == 16) {
					// Stepping back lets the next byte, the offset sign, overwrite the third
					// millisecond digit.
					--pos;
				}
			}

			return returnBytes;
		} catch (Throwable e) {

		}
		// Any failure while formatting is swallowed and reported as null.
		return null;
	}

	/// <summary>
	/// Method to implement CURRENT-DATE non formatted for EBCDIC
	/// </summary>
	/// <returns>the data, or null if it could not be built</returns>
	public static byte[] currentDateE() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			SimpleDateFormat sdf2 = new SimpleDateFormat("ZZZ");
			String date1 = sdf.format(DateTimeInfo.Now().getTime());
			String date2 = sdf2.format(new GregorianCalendar().getTime());

			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(date1);
			sBuilder.append(date2);
			byte[] dateBytes = sBuilder.toString().getBytes();
			byte[] returnBytes = new byte[21];
			int pos = 0;

			for (int i = 0; i < dateBytes.length; ++i) {
				// drop the last millisecond digit, convert the offset sign and the digits to EBCDIC
				if (i == 17) {
					// Index 17 is the offset sign. 'N' and '`' are written for their byte values
					// 0x4E and 0x60, the EBCDIC plus and minus.
					if (dateBytes[i] == '+') {
						returnBytes[pos++] = 'N';
					} else if (dateBytes[i] == '-') {
						returnBytes[pos++] = '`';
					}
				} 
				else if (i == 16) {
					continue;
				}
				else {
					// OR with 0xF0 turns ASCII digits 0x30..0x39 into 0xF0..0xF9.
					returnBytes[pos++] = (byte)(dateBytes[i] | 0xF0);
				}
			}

			return returnBytes;
		} catch (Throwable e) {

		}
		return null;
	}

	/// <summary>
	/// Internal call to support combined datetime
	/// </summary>
	/// <param name="integerDate">the ANSI integer date</param>
	/// <param name="timeInSeconds">the time in seconds past midnight</param>
	/// <returns>a number is returned that is an ANSI integer date and time in seconds</returns>
	public static BigDecimal combinedDatetime(long integerDate, BigDecimal timeInSeconds) {
		return combinedDatetime(integerDate, timeInSeconds, 0);
	}

	/// <summary>
	/// Internal call to support combined datetime
	/// </summary>
	/// <param name="integerDate">the Lilian integer date</param>
	/// <param name="timeInSeconds">the time in seconds past midnight</param>
	/// <returns>a number is returned that is an ANSI integer date and time in seconds</returns>
	public static BigDecimal combinedDatetimeLilian(long integerDate, BigDecimal timeInSeconds) {
		return combinedDatetime(integerDate, timeInSeconds, IDATE_BIAS_LILIAN);
	}


	/**
	 * Returns date + seconds / 100000, so date 1 with 43200 seconds gives 1.43200. bias is 0 for
	 * ANSI input and IDATE_BIAS_LILIAN for Lilian input. It is removed before any check, so both
	 * kinds are range-tested as ANSI days.
	 */
	private static BigDecimal combinedDatetime(long integerDate, BigDecimal timeInSeconds, int bias) {
		long adjustedIntegerDate = integerDate - bias;
		
		if (adjustedIntegerDate > IDATE_INTDATE_YEAR_9999)
		{
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "COMBINED-DATETIME: integer date is greater than 3,067,671");
		}
		// Time must lie in [0, 86400); 86400 itself is rejected.
		if(BigDecimal.compare(BigDecimal.loadInt(IDATE_SECONDS_IN_DAY), timeInSeconds) <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "COMBINED-DATETIME: time given is greater than or equal to 86,400 seconds");
		}
		if(BigDecimal.getSign(timeInSeconds) == -1) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "COMBINED-DATETIME: time given is less than 0 seconds");
		}
		// For Lilian input this rejects days up to 6653, which come out at 0 or below after the
		// bias is removed.
		if(adjustedIntegerDate <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "COMBINED-DATETIME: date given is earlier than year 1601");
		}

		return BigDecimal.add(BigDecimal.loadLong(adjustedIntegerDate),BigDecimal.divide(timeInSeconds, BigDecimal.loadInt(100000)));
	}

	/// <summary>
	/// Formats an integer date
	/// </summary>
	/// <param name="inputData">the format of the date value</param>
	/// <param name="intDate">Ansi integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDate(byte[] inputData, int offset, int length, long intDate) {
		
		// Bounds are ANSI days 1..IDATE_INTDATE_YEAR_9999.
		if (intDate > IDATE_INTDATE_YEAR_9999 || intDate <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATE: integer date is greater than 3,067,671 or less than 1");
		}
		
		// The format is read and the result written as US-ASCII; the E variants convert
		// afterwards.
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return codePage.getBytes(formattedDate(codePage.getString(inputData, offset, length), intDate));
	}
	
	/// <summary>
	/// Formats a Lilian integer date
	/// </summary>
	/// <param name="inputData">the format of the date value</param>
	/// <param name="intDateLilian">Lilian integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateLilian(byte[] inputData, int offset, int length, long intDateLilian) {
		
		// The lower bound is tested on the Lilian value. Lilian days 1..6653 therefore reach
		// formattedDate as ANSI values of 0 or less, which i2date handles by stepping back whole
		// 400-year cycles.
		long adjustedIntegerDate = intDateLilian - IDATE_BIAS_LILIAN;
		if (intDateLilian <= 0 || adjustedIntegerDate > IDATE_INTDATE_YEAR_9999) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATE: integer date is less than 1 or corresponds to a year greater than 9999");
		}
		
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return codePage.getBytes(formattedDate(codePage.getString(inputData, offset, length), adjustedIntegerDate));
	}
	
	/// <summary>
	/// Formats an integer date into an EBCDIC Date
	/// </summary>
	/// <param name="inputData">the format of the date value</param>
	/// <param name="intDate">Ansi integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateE(byte[] inputData, int offset, int length, long intDate) {
		return toEBCDIC(formattedDate(inputData, offset, length, intDate));
	}
	
	/// <summary>
	/// Formats a Lilian integer date into an EBCDIC Date
	/// </summary>
	/// <param name="inputData">the format of the date value</param>
	/// <param name="intDate">Lilian integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateLilianE(byte[] inputData, int offset, int length, long intDate) {
		return toEBCDIC(formattedDateLilian(inputData, offset, length, intDate));
	}
	
	/// <summary>
	/// Formats an integer date into the UTF-8 Date
	/// </summary>
	/// <param name="inputData">the UTF-8 format of the date value</param>
	/// <param name="intDate">ANSI integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateU(byte[] inputData, int offset, int length, long intDate) {
		return formattedDate(inputData, offset, length, intDate);
	}
	
	/// <summary>
	/// Formats a Lilian integer date into the UTF-8 Date
	/// </summary>
	/// <param name="inputData">the UTF-8 format of the date value</param>
	/// <param name="intDateLilian">Lilian integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateLilianU(byte[] inputData, int offset, int length, long intDateLilian) {
		return formattedDateLilian(inputData, offset, length, intDateLilian);
	}
	
	/// <summary>
	/// Formats an integer date into the UTF-16 Date
	/// </summary>
	/// <param name="inputData">the UTF-16 format of the date value</param>
	/// <param name="intDate">ANSI integer date</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateN(byte[] inputData, int offset, int length, boolean isCobolOrder, long intDate) {
		if (intDate > IDATE_INTDATE_YEAR_9999 || intDate <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATE: integer date is greater than 3,067,671 or less than 1");
		}
		
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(formattedDate(codePage.getString(inputData, offset, length), intDate));
	}
	
	/// <summary>
	/// Formats a Lilian integer date into the UTF-16 Date
	/// </summary>
	/// <param name="inputData">the UTF-16 format of the date value</param>
	/// <param name="intDateLilian">Lilian integer date</param>
	/// <param name="isCobolOrder"> if the UTF-16 Chars are in the natural big/little order</param>
	/// <returns>the formatted date</returns>
	public static byte[] formattedDateLilianN(byte[] inputData, int offset, int length, boolean isCobolOrder, long intDateLilian) {
		
		long adjustedIntegerDate = intDateLilian - IDATE_BIAS_LILIAN;
		if (intDateLilian <= 0 || adjustedIntegerDate > IDATE_INTDATE_YEAR_9999) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATE: integer date is less than 1 or corresponds to a year greater than 9999");
		}
		
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(formattedDate(codePage.getString(inputData, offset, length), adjustedIntegerDate));
	}
	
	/**
	 * Only characters 4 and 5 of the format choose the layout (see setDateFlag); the date is then
	 * printed with a Java pattern built from those flags.
	 */
	private static String formattedDate(String format, long intDate) {

		int flags = setDateFlag(format);
		
		// Adding the 1600-year bias makes i2date return the real YYYYMMDD; ANSI 1 gives 584389 and
		// 16010101.
		int intDateAnsi = (int) (intDate) + IDATE_BIAS_ANSI;

		int dateantsi = i2date(intDateAnsi);
		LocalDate localDate = LocalDate.of(dateantsi / 10000, (dateantsi / 100) % 100, dateantsi % 100);
		
		String jvformat = "";
		if((flags & DateTimeFlag.YYYYWWD) == DateTimeFlag.YYYYWWD) {
			jvformat += cblToJvWeekDate(flags);
		}
		else if((flags & DateTimeFlag.YYYYDDD) == DateTimeFlag.YYYYDDD) {
			jvformat += cblToJvOrdinalDate(flags);
		}
		else {
			jvformat += cblToJvCalendarDate(flags);
		}

		// Locale.UK supplies Monday-first week fields with a 4-day minimum. That makes the YYYY,
		// ww and e patterns of cblToJvWeekDate follow ISO 8601 week dates.
		return localDate.format(DateTimeFormatter.ofPattern(jvformat, Locale.UK));
	}

	/// <summary>
	/// Formats a time
	/// </summary>
	/// <param name="inputData">the format of the time value</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted time</returns>
	public static byte[] formattedTime(byte[] inputData, int offset, int length, BigDecimal timeInSeconds, long utcOffset) {		
		
		// Time must lie in [0, 86400) seconds and the UTC offset within ±1439 minutes.
		if(BigDecimal.compare(BigDecimal.loadInt(IDATE_SECONDS_IN_DAY), timeInSeconds) <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-TIME: time given is greater than or equal to 86,400 seconds");
		}
		if(BigDecimal.getSign(timeInSeconds) == -1) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-TIME: time given is less than 0 seconds");
		}
		if (Math.abs(utcOffset) >= IDATE_MINUTES_IN_DAY) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-TIME: offset from UTC is greater than 1,439 minutes");
		}
		
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return codePage.getBytes(formattedTime(codePage.getString(inputData, offset, length), timeInSeconds, utcOffset, false));
	}
	
	/// <summary>
	/// Formats a time into EBCDIC
	/// </summary>
	/// <param name="inputData">the format of the time value</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted time</returns>
	public static byte[] formattedTimeE(byte[] inputData, int offset, int length, BigDecimal timeInSeconds, long utcOffset) {
		return toEBCDIC(formattedTime(inputData, offset, length, timeInSeconds, utcOffset));
	}
	
	/// <summary>
	/// Formats a time into UTF-8
	/// </summary>
	/// <param name="inputData">the UTF-8 format of the time value</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted time</returns>
	public static byte[] formattedTimeU(byte[] inputData, int offset, int length, BigDecimal timeInSeconds, long utcOffset) {
		return formattedTime(inputData, offset, length, timeInSeconds, utcOffset);
	}
	
	/// <summary>
	/// Formats a time into UTF-16
	/// </summary>
	/// <param name="inputData">the UTF-16 format of the time value</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted time</returns>
	public static byte[] formattedTimeN(byte[] inputData, int offset, int length, boolean isCobolOrder, BigDecimal timeInSeconds, long utcOffset) {
		
		if(BigDecimal.compare(BigDecimal.loadInt(IDATE_SECONDS_IN_DAY), timeInSeconds) <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-TIME: time given is greater than or equal to 86,400 seconds");
		}
		if(BigDecimal.getSign(timeInSeconds) == -1) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-TIME: time given is less than 0 seconds");
		}
		if (Math.abs(utcOffset) >= IDATE_MINUTES_IN_DAY) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-TIME: offset from UTC is greater than 1,439 minutes");
		}
		
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(formattedTime(codePage.getString(inputData, offset, length), timeInSeconds, utcOffset, false));
	}
	
	
	private static String formattedTime(String ocFmt, BigDecimal timeInSeconds, long utcOffset, boolean useDatetime) {

		int flags = setTimeFlag(ocFmt, useDatetime);
		byte fracLen = calcFracLen(ocFmt);

		// Whole seconds; the fraction is added below
		int sec = BigDecimal.getInt(BigDecimal.integerPart(timeInSeconds),0);
		// LocalTime.of needs hours 0..23; the callers' check that time is below 86400 keeps sec /
		// 3600 in that range.
		LocalTime localTime = LocalTime.of(sec / 3600, (sec / 60) % 60, sec % 60);
		
		// For a Z format the local time is moved back by the offset, and LocalTime wraps at
		// midnight. For example, 3600 s with offset +120 gives 23:00:00.
		if( (flags & DateTimeFlag.UTC) == DateTimeFlag.UTC && utcOffset != 0 )
        {
            localTime = localTime.minusHours(utcOffset/60); 
			// Java / and % keep the offset's sign, so −90 subtracts −1 hour and −30 minutes, i.e.
			// adds 1:30.
			localTime = localTime.minusMinutes(utcOffset%60);
        }

		String jvFmt = "";
		if( (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt ) {
			jvFmt += "HH':'mm':'ss";  
		} else {
			jvFmt += "HHmmss";  
		}

		
		String timeStr = localTime.format(DateTimeFormatter.ofPattern(jvFmt, Locale.UK));

		if (fracLen > 0) {			
			int fracpart = BigDecimal.getInt(BigDecimal.subtract(timeInSeconds, BigDecimal.loadInt(sec)), -fracLen);			
			// %9s pads the fraction on the left with spaces. The substring keeps the last fracLen
			// characters, and the final replace turns spaces into zeros, so 5 with fracLen 3 ends
			// as 005.
			String fracString = String.format("%9s", String.valueOf(fracpart)) ;
			timeStr += "." + fracString.substring(fracString.length()-fracLen);
		}
		if( (flags & DateTimeFlag.OffsTime) == DateTimeFlag.OffsTime ) {
			char sign = '+';
			if(utcOffset < 0) {
				sign = '-';
				utcOffset = -utcOffset; 
			}
			// Hours and minutes of the offset are printed with %2s. −330 becomes −05:30 in
			// extended form and −0530 in basic form after the space-to-zero replace.
			timeStr += String.format("%c%2s" + ((flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt ? ":%2s" : "%2s"), sign, utcOffset/60, utcOffset%60);
		}
		if( (flags & DateTimeFlag.UTC) == DateTimeFlag.UTC ) {
			timeStr += "Z";
		}
		
		// The Java patterns here contain no spaces, so every space is padding from %9s or %2s.
		return timeStr.replace(' ', '0');
	}
	
	/// <summary>
	/// Formats a date and time
	/// </summary>
	/// <param name="inputData">the format of the date and time value</param>
	/// <param name="intDate">ANSI integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetime(byte[] inputData, int offset, int length, long intDate, BigDecimal timeInSeconds, long utcOffset) {
				
		if (intDate > IDATE_INTDATE_YEAR_9999 || intDate <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: integer date is greater than 3,067,671 or less than 1");
		}

		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return codePage.getBytes(formattedDatetime(codePage.getString(inputData, offset, length), intDate, timeInSeconds, utcOffset));
	}
		
	/// <summary>
	/// Formats a Lilian date and time
	/// </summary>
	/// <param name="inputData">the format of the date and time value</param>
	/// <param name="intDate">Lilian integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeLilian(byte[] inputData, int offset, int length, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		
		long adjustedIntegerDate = intDate - IDATE_BIAS_LILIAN;
		if (intDate <= 0 || adjustedIntegerDate > IDATE_INTDATE_YEAR_9999) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: integer date is less than 1 or corresponds to a year greater than 9999");
		}

		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return codePage.getBytes(formattedDatetime(codePage.getString(inputData, offset, length), adjustedIntegerDate, timeInSeconds, utcOffset));
	}
	
	/// <summary>
	/// Formats a date and time into EBCDIC
	/// </summary>
	/// <param name="inputData">the format of the date and time value</param>
	/// <param name="intDate">ANSI integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeE(byte[] inputData, int offset, int length, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		return toEBCDIC(formattedDatetime(inputData, offset, length, intDate, timeInSeconds, utcOffset));
	}
	
	/// <summary>
	/// Formats a Lilian date and time into EBCDIC
	/// </summary>
	/// <param name="inputData">the format of the date and time value</param>
	/// <param name="intDate">Lilian integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeLilianE(byte[] inputData, int offset, int length, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		return toEBCDIC(formattedDatetimeLilian(inputData, offset, length, intDate, timeInSeconds, utcOffset));
	}
	
	/// <summary>
	/// Formats a date and time into UTF-8
	/// </summary>
	/// <param name="inputData">the UTF-8 format of the date and time value</param>
	/// <param name="intDate">ANSI integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeU(byte[] inputData, int offset, int length, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		return formattedDatetime(inputData, offset, length, intDate, timeInSeconds, utcOffset);
	}
	
	/// <summary>
	/// Formats a Lilian date and time into UTF-8
	/// </summary>
	/// <param name="inputData">the UTF-8 format of the date and time value</param>
	/// <param name="intDate">Lilian integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeLilianU(byte[] inputData, int offset, int length, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		return formattedDatetimeLilian(inputData, offset, length, intDate, timeInSeconds, utcOffset);
	}
	
	/// <summary>
	/// Formats a date and time into UTF-16
	/// </summary>
	/// <param name="inputData">the UTF-16 format of the date and time value</param>
	/// <param name="isCobolOrder">Whether the data is in COBOL order</param>
	/// <param name="intDate">ANSI integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeN(byte[] inputData, int offset, int length, boolean isCobolOrder, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		if (intDate > IDATE_INTDATE_YEAR_9999 || intDate <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: integer date is greater than 3,067,671 or less than 1");
		}

		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(formattedDatetime(codePage.getString(inputData, offset, length), intDate, timeInSeconds, utcOffset));
	}
	
	/// <summary>
	/// Formats a Lilian date and time into UTF-16
	/// </summary>
	/// <param name="inputData">the UTF-16 format of the date and time value</param>
	/// <param name="isCobolOrder">Whether the data is in COBOL order</param>
	/// <param name="intDate">Lilian integer date</param>
	/// <param name="timeInSeconds">Time in seconds from midnight</param>
	/// <param name="utcOffset">Minutes from UTC</param>
	/// <returns>The formatted date and time</returns>
	public static byte[] formattedDatetimeLilianN(byte[] inputData, int offset, int length, boolean isCobolOrder, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		
		long adjustedIntegerDate = intDate - IDATE_BIAS_LILIAN;
		if (intDate <= 0 || adjustedIntegerDate > IDATE_INTDATE_YEAR_9999) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: integer date is less than 1 or corresponds to a year greater than 9999");
		}

		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return codePage.getBytes(formattedDatetime(codePage.getString(inputData, offset, length), adjustedIntegerDate, timeInSeconds, utcOffset));
	}
	
	/**
	 * Callers pass ANSI days; the time and offset limits repeat those of formattedTime.
	 */
	private static String formattedDatetime(String ocFmt, long intDate, BigDecimal timeInSeconds, long utcOffset) {
		
		BigDecimal maxTime = BigDecimal.loadInt(IDATE_SECONDS_IN_DAY);
		if(BigDecimal.compare(maxTime, timeInSeconds) <= 0) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: time given is greater than or equal to 86,400 seconds");
		}
		if(BigDecimal.getSign(timeInSeconds) == -1) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: time given is less than 0 seconds");
		}
		if (Math.abs(utcOffset) >= IDATE_MINUTES_IN_DAY) {
			//we will return IBM's error code - 68
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "FORMATTED-DATETIME: offset from UTC is greater than 1,439 minutes");
		}

		// a UTC time may fall on the previous or next day
		if( ocFmt.endsWith("Z") ) {
			// Local time minus the offset in seconds. 82800 s (23:00) at offset −120 gives 90000,
			// past 86400, so the UTC date is the next day.
			BigDecimal tmpTime = BigDecimal.subtract(timeInSeconds, BigDecimal.loadInt((int)utcOffset * 60));
			if( BigDecimal.compare(maxTime, tmpTime) <= 0 ) {
				intDate++;
			} else if( BigDecimal.getSign(tmpTime) == -1 ) {
				intDate--;
			}
		}
		
		// useDatetime makes setTimeFlag look for the time separator after the 'T' instead of at
		// index 2.
		return formattedDate(ocFmt, intDate) + "T" + formattedTime(ocFmt, timeInSeconds, utcOffset, true);
	}
	
	/**
	 * Mode values for Utf8Length and IF_UTF16_Length. LENGTH is 0 and is recognised by equality,
	 * the others by their bit. UReplaceU, UReplaceUC and uSubstrMFUC reuse the SUPP bit beside a
	 * 2-bit mode in their flags.
	 */
	class IF_U
	{
		final static int LENGTH		= 0;
		final static int POS			= 1;
		final static int WIDTH		= 2;
		final static int SUPP		= 4;
		final static int VALID		= 8;
	}
	
	public static int uLength(byte[] sourceData, int sourceOffset, int sourceLength) {
		return Utf8Length(sourceData, sourceOffset, sourceLength,IF_U.LENGTH, 0);
	}
	
	public static int uLengthUC(byte[] sourceData, int sourceOffset, int sourceLength) {
		return Utf8Length(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength),IF_U.LENGTH, 0);
	}
	
	public static int uLengthN(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder) {
		return IF_UTF16_Length(sourceData, sourceOffset, sourceLength,IF_U.LENGTH, 0, isCobolOrder);
	}
	
	private static int IF_UTF16_Length(byte[] sourceData, int sourceOffset, int sourceLength, int pos, int flags, boolean isCobolOrder) {
		// UTF-16 counterpart of Utf8Length. LENGTH counts characters, with a surrogate pair as one
		// and an IVS pair as none. POS returns the 1-based byte offset of character pos. WIDTH
		// returns 2, 4 or 6 bytes. SUPP returns the 1-based unit position of the first pair. VALID
		// returns the character position of the first unpaired surrogate. Otherwise the result is
		// 0.
		int rslt = 0;
		
		boolean isOrderCOBOL = isCobolOrder || BitConverter.isCOBOLOrder;
		// offs selects the high byte of each unit: first in COBOL order, second otherwise.
		int offs = isOrderCOBOL ? 0 : 1;
		
		for(int i = 0; i < sourceLength; i += 2) {
			if(!IsUTF16Surrogate(sourceData[sourceOffset + offs])) {
				rslt++;

				if(pos == rslt) {			
					if((flags & IF_U.WIDTH) == IF_U.WIDTH) {
						// A base character followed by an IVS pair is six bytes wide.
						if(i + 6 <= sourceLength && IsUTF16IVS(sourceData, sourceOffset + 2, isOrderCOBOL)) {
							return 6;
						}
						return 2;
					}
					// i is the 0-based byte index, so i + 1 is the 1-based offset.
					return i+1;
				}
			}
			else if(IsUTF16SurrogateHi(sourceData[sourceOffset + offs])) {
				// Step onto the low surrogate; i and sourceOffset now address it.
				i += 2;
				sourceOffset += 2;
				if(i <= sourceLength && IsUTF16SurrogateLo(sourceData[sourceOffset + offs])) {
					// An IVS pair belongs to the character before it and is not counted.
					if(!IsUTF16IVS(sourceData, sourceOffset - 2, isOrderCOBOL)) {
						rslt++;
					}

					if((flags & IF_U.SUPP) == IF_U.SUPP) {
						// i >> 1 is the 1-based unit position of the high surrogate; a pair at
						// bytes 4..7 gives 3.
						return (i >> 1);
					} else if(pos == rslt) {			
						if((flags & IF_U.POS) == IF_U.POS) {
							// i − 1 is the 1-based byte offset of the high surrogate.
							return i-1;
						}
						return 4;
					}
				}
				else {
					if((flags & IF_U.VALID) == IF_U.VALID) {
						// VALID reports the character position, not the byte position, of the bad
						// unit.
						return rslt + 1;
					}
					return 0;
				}
			}
			else {
				if((flags & IF_U.VALID) == IF_U.VALID) {
					return rslt + 1;
				}
				return 0;
			}
			sourceOffset += 2;
		}

		// Only LENGTH reports a count on reaching the end; the other modes found nothing and
		// return 0.
		if(flags == IF_U.LENGTH) {
			return rslt;
		}
		return 0;
	}
	
	public static int uPos(byte[] sourceData, int sourceOffset, int sourceLength, int pos) {
		return Utf8Length(sourceData, sourceOffset, sourceLength,IF_U.POS, pos);
	}
	
	public static int uPosUC(byte[] sourceData, int sourceOffset, int sourceLength, int pos) {
		return Utf8Length(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength),IF_U.POS, pos);
	}
	
	public static int uPosN(byte[] sourceData, int sourceOffset, int sourceLength, int pos, boolean isCobolOrder) {
		// Non-positive positions give 0 without scanning.
		return (pos > 0 ? IF_UTF16_Length(sourceData, sourceOffset, sourceLength, pos, IF_U.POS, isCobolOrder) : 0);
	}
	
	/// <summary>
	/// Expand a string of UTF-8 characters to a given length in bytes.
	/// </summary>
	/// <param name="inBuff">The buffer containing the data to expand</param>
	/// <param name="offset">The source offset</param>
	/// <param name="inLen">The length within the source data to use</param>
	/// <param name="outLen">The length of the data should the expansion work</param>
	/// <param name="expandData">Whether we should whenever possible replicate the data</param>
	/// <returns>The new expanded byte array</returns>
	private static byte[] UExpandUtf8RepB(byte[] inBuff, int offset, int inLen, int outLen, boolean expandData) {
		// Builds exactly outLen bytes from the pattern without splitting a character. For pattern
		// "ab" and outLen 5, expandData gives "ababa" and otherwise "ab   ".
		int ppos = 0;
		int pbuff = offset;
		int len = outLen;
		
		byte[] out = new byte[outLen];
		
		// The output is longer than the input
		if(outLen > inLen) {
			if(expandData) {
				// Whole copies of the pattern first.
				while(len >= inLen) {
					System.arraycopy(inBuff, pbuff, out, ppos, inLen);
					len -= inLen;
					ppos += inLen;
				}
	
				// pbuff now holds the output position for the partial copy.
				pbuff  = ppos;
				if(len > 0) {
					// Then whole leading characters of the pattern, while they fit in the
					// remaining len bytes.
					byte i = Utf8.Utf8CharLen[inBuff[offset] & 0xFF];
					int po = 0;
					while(len >= i)
					{
						len		-= i;
						po		+= i;
						i		=  Utf8.Utf8CharLen[inBuff[offset + po] & 0xFF];
					}
						
					System.arraycopy(inBuff, offset, out, pbuff, po);
					pbuff += po;
				}
	
				while(--len >= 0) {
					out[pbuff++] = ASCII_SPACE;
				}
			}
			else {
				System.arraycopy(inBuff, offset, out, 0, inLen);
				// We have some space at the end that we will set to spaces
				len = outLen - inLen;
			
				while(--len >= 0) {
					out[inLen++] = ASCII_SPACE;
				}
			}
		}
		// The output is no longer than the input: truncate on a character boundary
		else {
			int pout = 0;
			byte i = Utf8.Utf8CharLen[inBuff[offset] & 0xFF];
			// Truncation stops before a character that would cross outLen; the bytes left over
			// become spaces.
			while(pout + i <= outLen) {
				pout	+= i;
				i		= Utf8.Utf8CharLen[inBuff[offset + pout] & 0xFF];
			}
			
			System.arraycopy(inBuff, offset, out, 0, pout);
			
			// We have some space at the end that we will set to spaces
			len = outLen - pout;
			
			while(--len >= 0) {
				out[pout++] = ASCII_SPACE;
			}
		}
		
		return out;
	}
	
	/// <summary>
	/// Expand a string of UTF-8 characters to a number of characters.
	/// </summary>
	/// <param name="inBuff">Buffer representing the data source</param>
	/// <param name="offset">The offset within the data</param>
	/// <param name="byteLen">The length in bytes of the source data, it is set in the method then to the new length.</param>
	/// <param name="sourceChars">The number of characters in the source data</param>
	/// <param name="outChars">The number of characters to use</param>
	/// <param name="expandData">Whether we should replicate the data</param>
	/// <returns>A byte array with the expanded data</returns>
	private static byte[] UExpandUtf8RepC(byte[] inBuff, int offset, intRef byteLen, int sourceChars, int outChars, boolean expandData) {	
		// Four bytes per character is the UTF-8 maximum, so outChars characters always fit.
		// byteLen returns how many bytes are in use.
		byte[] out = new byte[outChars << 2];
		
		// The output has more characters than the input
		if(outChars > sourceChars) {
			if(expandData) {
				// If we can expand we will
				int len     = outChars;
				int ppos    = 0;
	
				// Whole copies of the pattern, then its first len characters.
				while(len >= sourceChars)
				{
					System.arraycopy(inBuff, offset, out, ppos, byteLen.value);
					len		-= sourceChars;
					ppos	+= byteLen.value;
				}
	
				byteLen.value = ppos;
				
				if(len > 0) {
					int po = 0;
					while(--len >= 0) {
						po += Utf8.Utf8CharLen[inBuff[offset + po] & 0xFF];
					}
					
					System.arraycopy(inBuff, offset, out, byteLen.value, po);
					byteLen.value += po;
				}
			}
			else {
				// We are just going to grab the remainder as is
				System.arraycopy(inBuff, offset, out, 0, byteLen.value);
				// We have some space at the end that we will set to spaces
				int len = sourceChars - outChars;
				
				// len starts at sourceChars − outChars, which is negative here; one space is
				// written per missing character, e.g. 2 characters into 5 gives 3 spaces.
				while(++len <= 0) {
					out[byteLen.value++] = ASCII_SPACE;
				}
			}
		}
		// The output has no more characters than the input
		else {
			// Only the first outChars characters are kept, with no padding.
			int len = outChars;
			
			byteLen.value = 0;
			
			while(--len >= 0) {
				byteLen.value += Utf8.Utf8CharLen[inBuff[offset + byteLen.value] & 0xFF]; 
			}
			
			System.arraycopy(inBuff, offset, out, 0, byteLen.value);
		}
		
		return out;
	}
	
	/// <summary>
	/// Replaces characters of UTF-8 data with a pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="dataCharLength">the number of characters in the data</param>
	/// <param name="pos">the position within the data</param>
	/// <param name="len">the number of characters to replace</param>
	private static void UReplaceU(byte[] pattern, int patternOffset, int patternLen, int patternCharLen, byte[] data, int offset, int dataLen, int dataCharLength, int pos, int len, int flags) {
		
		UReplaceU(pattern, patternOffset, patternLen, patternCharLen, data, offset, dataLen, dataCharLength, pos, len, flags, false);
	}

	/// <summary>
	/// Replaces characters of UTF-8 data with a pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="dataCharLength">the number of characters in the data</param>
	/// <param name="pos">the position within the data</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="replAll">whether the pattern is replicated to fill the replaced characters</param>
	private static void UReplaceU(byte[] pattern, int patternOffset, int patternLen, int patternCharLen, byte[] data, int offset, int dataLen, int dataCharLength, int pos, int len, int flags, boolean replAll) {
		// mode (the low two bits of flags) enables range checks that raise runtime error 232. pos
		// must be at least 1 and len not negative; len 0 is allowed only in mode 3; in modes 2 and
		// 3 the span must also end inside the data. Without checks, out-of-range requests are
		// ignored.
		int mode = flags & 3;
		
		if((flags & IF_U.SUPP) == IF_U.SUPP) {
			// SUPP replaces from pos to the end of the data.
			len = 1;
		}

		if(mode > 0) {
			if(pos < 1 || len < 0 || (len == 0 && mode != 3) || (mode > 1 && (pos + len - 1) > dataCharLength)) {
				throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 232, "offset: " + pos + ", length: " + len);
			}
		}
		
		if(pos < 1 || pos > dataCharLength) {
			return;
		}
		
		if(len <= 0) {
			return;
		}

		int fillEnd = 0;
		int pPos = offset;

		// The replacement runs to the end of the data
		if((flags & IF_U.SUPP) == IF_U.SUPP || ((pos + len - 1) > dataCharLength)) {
			// When the span reaches the data end, the pattern is sized in bytes to fill it rather
			// than in characters.
			fillEnd = offset + dataLen;
		}
		
		// Scroll the pointer to the start of the replacement
		for(int i = 1; i < pos; ++i) {
			// pPos becomes the byte offset of character pos.
			pPos += Utf8.Utf8CharLen[data[pPos] & 0xFF];
		}
		
		byte[] repl = pattern;
		int offsetRepl = patternOffset;
		int replLen = patternLen;
		int pEnd;
		
		if(fillEnd == 0) {
			// Make the pattern the number of characters replaced
			if(patternCharLen != len) {
				// The pattern is stretched or cut to exactly len characters; replAll repeats it
				// instead of padding with spaces.
				intRef pLen = new intRef(patternLen);
				repl = UExpandUtf8RepC(pattern, offsetRepl, pLen, patternCharLen, len, replAll);
				offsetRepl = 0;
				replLen = pLen.value;
			}
			
			pEnd = pPos;
			for(int i = 0; i < len; ++i) {
				pEnd += Utf8.Utf8CharLen[data[pEnd] & 0xFF];
			}
		}
		else {
			// Make the pattern fill the bytes to the end of the data
			pEnd = fillEnd;
			repl = UExpandUtf8RepB(pattern, offsetRepl, patternLen, (pEnd - pPos), replAll);
			offsetRepl = 0;
			replLen = repl.length;
		}

		int dataEnd = dataLen + offset;
			
		// The data keeps its byte length. A shorter replacement pulls the tail left and pads the
		// end with spaces; a longer one pushes the tail right and loses whole characters that fall
		// off the end.
		if(pEnd - pPos != replLen && (pPos + replLen) != dataEnd) {
			if(pEnd - pPos > replLen) {
				// Copy our new data over
				System.arraycopy(repl, offsetRepl, data, pPos, replLen);
				
				// Now move the old data over
				System.arraycopy(data, pEnd, data, (pPos + replLen), (dataEnd - pEnd));
				
				// Fill the gap left at the end with spaces
				int gap = pEnd - pPos - replLen;
				// The gap freed by a shorter replacement starts this many bytes before the data
				// end.
				int pSpace = dataEnd - gap;
				while(--gap >= 0) {
					data[pSpace++] = ASCII_SPACE;
				}
			}
			else if((pPos + replLen) > dataEnd) {
				// We have come to the end
				Utf8copyt(repl, offsetRepl, dataEnd - pPos, data, pPos);     
			}
			else {
				// The tail must move before the pattern is copied, because the copy would
				// overwrite bytes not yet moved. Utf8copyt uses System.arraycopy, which handles
				// the overlapping ranges.
				Utf8copyt(data, pEnd, dataEnd - (pPos + replLen), data, (pPos + replLen));
				
				// Now copy the data
				System.arraycopy(repl, offsetRepl, data, pPos, replLen);
			}
		}
		else
		{
			System.arraycopy(repl, offsetRepl, data, pPos, replLen);
		}
	}
	
	/// <summary>
	/// Replaces characters of UTF-8C data with a pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="dataCharLength">the number of characters in the data</param>
	/// <param name="pos">the position within the data</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags for the data</param>
	/// <param name="patternLen">the length of the replacement pattern</param>
	private static void UReplaceUC(byte[] pattern, int patternOffset, int patternLen, int patternCharLength, byte[] data, int offset, int dataLen, int dataCharLength, int pos, int len, int flags) {
		UReplaceUC(pattern, patternOffset, patternLen, patternCharLength, data, offset, dataLen, dataCharLength, pos, len, flags, false);
	}
	
	/// <summary>
	/// Replaces characters of UTF-8C data with a pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="dataCharLength">the number of characters in the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	/// <param name="patternCharLength">the char length of the pattern</param>
	/// <param name="replAll">whether the pattern is replicated to fill the replaced characters</param>
	private static void UReplaceUC(byte[] pattern, int patternOffset, int patternLen, int patternCharLength, byte[] data, int offset, int dataLen, int dataCharLength, int pos, int len, int flags, boolean replAll) {
		// Same as UReplaceU for UTF-8C data. The span is always counted in characters, and one
		// past the end is cut to dataCharLength + 1 − pos characters.
		int mode = flags & 3;
		
		if((flags & IF_U.SUPP) == IF_U.SUPP) {
			len = 1;
		}
		
		if(mode > 0) {
			if(pos < 1 || len < 0 || (len == 0 && mode != 3) || (mode > 1 && (pos + len - 1) > dataCharLength)) {
				throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 232, "offset: " + pos + ", length: " + len);
			}
		}
		
		if(pos < 1 || pos > dataCharLength) {
			return;
		}
			
		if(len <= 0) {
			return;
		}

		int pPos = offset;
		
		if((flags & IF_U.SUPP) == IF_U.SUPP || ((pos + len - 1) > dataCharLength)) {
			len = dataCharLength + 1 - pos;
		}
			
		// Does our pattern now match the expected length
		byte[] repl = pattern;
		int offsetRepl = patternOffset;
		
		if(patternCharLength != len) {
			intRef pLen = new intRef(patternLen);
			repl = UExpandUtf8RepC(pattern, offsetRepl, pLen, patternCharLength, len, replAll);
			
			offsetRepl = 0;
			patternLen = pLen.value;
		}

		// Scroll the pointer to the start of the replacement
		for(int i = 1; i < pos; ++i) {
			pPos += Utf8.Utf8CharLen[data[pPos] & 0xFF];
		}
			
		int pEnd = pPos;
			
		for(int i = 0; i < len; ++i) {
			pEnd += Utf8.Utf8CharLen[data[pEnd] & 0xFF];
		}
	
		// len is reused as the end index of the data.
		len = dataLen + offset;
			
		if(pEnd - pPos == patternLen) {
			System.arraycopy(repl, offsetRepl, data, pPos, patternLen);
		} 					
		else if(pEnd - pPos > patternLen) {
			// Copy our new data over
			System.arraycopy(repl, offsetRepl, data, pPos, patternLen);
			
			// Now move the old data over
			System.arraycopy(data, pEnd, data, (pPos + patternLen), (len - pEnd));
											
			// Fill the gap left at the end with spaces
			int gap = pEnd - pPos - patternLen;
			// Spaces fill the bytes freed at the end of the data.
			int pSpace = len - gap;
			while(--gap >= 0) {
				data[pSpace++] = ASCII_SPACE;
			}
		}
		else {
			// Now move the old data over
			Utf8copyt(data, pEnd, len - (pPos + patternLen), data, (pPos + patternLen));
			// Now copy the data
			System.arraycopy(repl, offsetRepl, data, pPos, patternLen);
		}
	}

	/// <summary>
	/// Replaces characters of UTF-8C data with a UTF-8C pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceUtf8CUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		// A UTF-8C item has one character per 4 bytes, so >> 2 gives the character count and UCLen
		// gives the bytes in use.
		UReplaceUC(pattern, patternOffset, UCLen(pattern, patternOffset, patternLen), patternLen >> 2, data, offset, dataLen, dataLen >> 2, pos, len, flags);
	}
		
	/// <summary>
	/// Replaces characters of UTF-8 data with a UTF-8 pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceUtf8Utf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		UReplaceU(pattern, patternOffset, patternLen, UNumChar(pattern, patternOffset, patternLen), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags);
	}
		
	/// <summary>
	/// Replaces characters of UTF-8C data with a UTF-8 pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceUtf8Utf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		UReplaceUC(pattern, patternOffset, patternLen, UNumChar(pattern, patternOffset, patternLen), data, offset, dataLen, dataLen >> 2, pos, len, flags);
	}
	
	/// <summary>
	/// Replaces characters of UTF-8 data with a UTF-8C pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceUtf8CUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		UReplaceU(pattern, patternOffset, UCLen(pattern, patternOffset, patternLen), patternLen >> 2, data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags);
	}
	
	/// <summary>
	/// Replaces characters of UTF-8 data with an alphanumeric pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAlphaUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, IObjectControl objectControl) {
		byte[] sourceData = CodePage.convert(RunUnit.getCurrentRunUnit(objectControl).currentCodePage, UTF8, pattern, patternOffset, patternLen);
		UReplaceU(sourceData, 0, sourceData.length, UNumChar(sourceData, 0, sourceData.length), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags);
	}
	
	/// <summary>
	/// Replaces characters of UTF-8C data with an alphanumeric pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAlphaUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, IObjectControl objectControl) {
		byte[] sourceData = CodePage.convert(RunUnit.getCurrentRunUnit(objectControl).currentCodePage, UTF8, pattern, patternOffset, patternLen);	
		UReplaceUC(sourceData, 0, sourceData.length, UNumChar(sourceData, 0, sourceData.length), data, offset, dataLen, dataLen >> 2, pos, len, flags);
	}
	
	/// <summary>
	/// Replaces characters of UTF-8 data with an EBCDIC alphanumeric pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAlphaEUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, IObjectControl objectControl) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		byte[] sourceData = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, pattern, patternOffset, patternLen, runUnit);
		byte[] utf8Data = CodePage.convert(runUnit.currentCodePage, UTF8, sourceData, 0, sourceData.length);
		UReplaceU(utf8Data, 0, utf8Data.length, UNumChar(utf8Data, 0, utf8Data.length), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags);
	}
	
	/// <summary>
	/// Replaces characters of UTF-8C data with an EBCDIC alphanumeric pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAlphaEUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, IObjectControl objectControl) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(objectControl);
		byte[] sourceData = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, pattern, patternOffset, patternLen, runUnit);
		byte[] utf8Data = CodePage.convert(runUnit.currentCodePage, UTF8, sourceData, 0, sourceData.length);
		UReplaceUC(utf8Data, 0, utf8Data.length, UNumChar(utf8Data, 0, utf8Data.length), data, offset, dataLen, dataLen >> 2, pos, len, flags);
	}	

	/// <summary>
	/// Replaces characters of UTF-8 data with a national pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceNatUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, boolean isCobolOrder) {
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		byte[] sourceData = CodePage.convert(codePage, UTF8, pattern, patternOffset, patternLen);
		// patternLen >> 1 counts the 2-byte units of the national pattern.
		UReplaceU(sourceData, 0, sourceData.length, (patternLen >> 1), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags);
	}

	/// <summary>
	/// Replaces characters of UTF-8C data with a national pattern
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceNatUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, boolean isCobolOrder) {
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		byte[] sourceData = CodePage.convert(codePage, UTF8, pattern, patternOffset, patternLen);
		UReplaceUC(sourceData, 0, sourceData.length, (patternLen >> 1), data, offset, dataLen, dataLen >> 2, pos, len, flags);
	}

	/// <summary>
	/// Replaces all of the given characters of UTF-8 data with a replicated alphanumeric literal
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAllAlphaLitUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, IObjectControl objectControl) {
		byte[] sourceData = CodePage.convert(RunUnit.getCurrentRunUnit(objectControl).currentCodePage, UTF8, pattern, patternOffset, patternLen);
		UReplaceU(sourceData, 0, sourceData.length, UNumChar(sourceData, 0, sourceData.length), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags, true);
	}
		
	/// <summary>
	/// Replaces all of the given characters of UTF-8C data with a replicated alphanumeric literal
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAllAlphaLitUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, IObjectControl objectControl) {
		byte[] sourceData = CodePage.convert(RunUnit.getCurrentRunUnit(objectControl).currentCodePage, UTF8, pattern, patternOffset, patternLen);
		UReplaceUC(sourceData, 0, sourceData.length, UNumChar(sourceData, 0, sourceData.length), data, offset, dataLen, dataLen >> 2, pos, len, flags, true);
	}

	/// <summary>
	/// Replaces all of the given characters of UTF-8 data with a replicated national literal
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAllNatLitUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, boolean isCobolOrder) {
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		byte[] sourceData = CodePage.convert(codePage, UTF8, pattern, patternOffset, patternLen);
		UReplaceU(sourceData, 0, sourceData.length, (patternLen >> 1), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags, true);
	}

	/// <summary>
	/// Replaces all of the given characters of UTF-8C data with a replicated national literal
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAllNatLitUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags, boolean isCobolOrder) {
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		byte[] sourceData = CodePage.convert(codePage, UTF8, pattern, patternOffset, patternLen);
		UReplaceUC(sourceData, 0, sourceData.length, (patternLen >> 1), data, offset, dataLen, dataLen >> 2, pos, len, flags, true);
	}

	
	/// <summary>
	/// Replaces all of the given characters of UTF-8 data with a replicated UTF-8 literal
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAllUtf8LitUtf8(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		UReplaceU(pattern, patternOffset, patternLen, UNumChar(pattern, patternOffset, patternLen), data, offset, dataLen, UNumChar(data, offset, dataLen), pos, len, flags, true);
	}
	
	/// <summary>
	/// Replaces all of the given characters of UTF-8C data with a replicated UTF-8 literal
	/// </summary>
	/// <param name="data">the target data</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position in the data where the replacement starts</param>
	/// <param name="len">the number of characters to replace</param>
	/// <param name="flags">the flags to be used</param>
	/// <param name="patternLen">the length of the pattern</param>
	public static void uReplaceAllUtf8LitUtf8C(byte[] pattern, int patternOffset, int patternLen, byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		UReplaceUC(pattern, patternOffset, patternLen, UNumChar(pattern, patternOffset, patternLen), data, offset, dataLen, dataLen >> 2, pos, len, flags, true);
	}
	
	/// <summary>
	/// Method to support the UTF-8 character substr method
	/// </summary>
	/// <param name="data">a sequence of UTF-8 characters to be used</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="dataLen">the extent of data that the method is to use</param>
	/// <param name="pos">position of the data to start at</param>
	/// <param name="len">the amount of data to be extracted</param>
	/// <returns>a new byte array containing the substr</returns>
	public static byte[] uSubstr(byte[] data, int offset, int dataLen, int pos, int len) {
		// We need to count UTF-8 characters in the data to reach the position
		int pbuff   = offset;
		// pos and len count characters from 1; a character followed by an IVS counts once.
		int maxData = offset + dataLen;
		
		// last position at which a complete IVS can start
		int maxIVS  = maxData - 3;
		
		// pos becomes the number of characters to skip; after the loop it is −1 only if the start
		// was reached inside the data.
		pos--;
		
		while((pbuff < maxData) && (--pos >= 0)) {
			pbuff += Utf8.Utf8CharLen[data[pbuff] & 0xFF];

			// This is done so that an IVS is not counted as a stand alone character
			if(pbuff < maxIVS && (data[pbuff] & 0xFF) == 0xF3 && Utf8IsIVS(data, pbuff + 1)) {
				// The four IVS bytes (0xF3 and three more) stay with the preceding character.
				pbuff += 4;
			}
		}
				
		int ch      = pbuff;
		
		// We now have a position start position, how many data characters now
		while((--len >= 0) && pbuff < maxData) {
			pbuff += Utf8.Utf8CharLen[data[pbuff] & 0xFF];
			
			// This is done so that an IVS is not counted as a stand alone character
			if(pbuff < maxIVS && (data[pbuff] & 0xFF) == 0xF3 && Utf8IsIVS(data, pbuff + 1)) {
				pbuff += 4;
			}
		}
				
		// Only a substring lying completely within the data is returned
		if(pos == -1 && len == -1) {					
			// For "abc", pos 2 and len 2 give "bc". Pos 3 and len 2 run out after one character
			// and give an empty array, as does pos 0.
			int cont = pbuff - ch;
			byte[] outBuff = new byte[cont];
			
			System.arraycopy(data, ch, outBuff, 0, cont);
			return outBuff;
		}
		else {
			return (new byte[0]);
		}
	}
	
	/// <summary>
	/// Method to support the UTF-8C Character substr method
	/// </summary>
	/// <param name="data">a byte array</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="dataLen">a sequence of UTF-8C characters to be used</param>
	/// <param name="pos">position of the data to start at</param>
	/// <param name="len">the amount of data to be extracted</param>
	/// <returns>a new byte array containing the substr</returns>
	public static byte[] uSubstrUC(byte[] data, int offset, int dataLen, int pos, int len) {
		return uSubstr(data, offset, UCLen(data, offset, dataLen), pos, len);
	}

	/// <summary>
	/// Method to support the UTF-16 Character substr method
	/// </summary>
	/// <param name="data">a byte array</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="dataLen">the length of the UTF-16 data</param>
	/// <param name="pos">position of the data to start at</param>
	/// <param name="len">the amount of data to be extracted</param>
	/// <returns>a new byte array containing the substr</returns>
	public static byte[] uSubstrN(byte[] data, int offset, int dataLen, int pos, int len, boolean isCobolOrder) {

		// Positions become byte offsets through IF_UTF16_Length in POS mode, which counts a
		// surrogate pair or a base character plus IVS as one character.
		if (pos > 0) {
			pos = IF_UTF16_Length(data, offset, dataLen, pos, IF_U.POS, isCobolOrder);
			if (pos > 0) {
				// Work out the start in units of UTF-16 bytes
				pos--;
				offset += pos;
				dataLen -= pos;
				// len becomes the 1-based byte offset of the last wanted character within the
				// remaining data.
				len = IF_UTF16_Length(data, offset, dataLen, len, IF_U.POS, isCobolOrder);
				if (len > 0) {
					len--;
					// Adding that character's width (2, 4 or 6) gives the byte count. For "ABC"
					// with pos 2 and len 2: offset 2, last-character offset 3, width 2, so 4
					// bytes.
					len += IF_UTF16_Length(data, offset + len, dataLen, 1, IF_U.WIDTH, isCobolOrder);

					byte[] outBuff = new byte[len];
					System.arraycopy(data, offset, outBuff, 0, len);
					return outBuff;
				}
			}
		}
		return (new byte[0]);
	}

	
	/// <summary>
	/// This method is to support the substr in reference
	/// </summary>
	/// <param name="data">the data that the method is to use</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataCharLength">the length of the data</param>
	/// <param name="pos">the position of the substr</param>
	/// <param name="len">the extent of characters to be extracted</param>
	/// <returns>the byte array containing the extracted data</returns>
	public static byte[] uSubstrMFUC(byte[] data, int offset, int dataCharLength, int pos, int len, int flags) {	
		// dataCharLength is four times the character count, the UTF-8C slot size; uSubstrMFU
		// builds it as UNumChar << 2. SUPP forces one character, then the span is extended to the
		// end below.
		if((flags & IF_U.SUPP) == IF_U.SUPP) {
			len = 1;
		}		
		
		int mode = flags & 3;

		// Same error-232 checks as UReplaceUC, against the character count.
		if(mode > 0) {
			if(pos < 1 || len < 0 || (len == 0 && mode != 3) || (mode > 1 && (pos + len - 1) > (dataCharLength >> 2))) {
				throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 232, "offset: " + pos + ", length: " + len);
			}
		}		
		
		if (pos >= 1 && pos <= (dataCharLength >> 2)) {
			if (len > 0) {
				// A span past the end, or SUPP, is cut to the characters from pos to the end.
				if((flags & IF_U.SUPP) == IF_U.SUPP || (pos + len - 1) > (dataCharLength >> 2)) {
					len = ((dataCharLength >> 2)) + 1 - pos;
				}
				
				for (int i = 1; i < pos; ++i) {
					offset += Utf8.Utf8CharLen[data[offset] & 0xFF];
				}
			
				int byteLen = 0;
			
				for (int i = 0; i < len; ++i) {
					byteLen += Utf8.Utf8CharLen[data[offset + byteLen] & 0xFF];
				}					

				byte[] outBuff = new byte[byteLen];							
				System.arraycopy(data, offset, outBuff, 0, byteLen);
				return outBuff;
			}
		}
		
		return new byte[0];	
	}

	/// <summary>
	/// This method is to support the substr in reference
	/// </summary>
	/// <param name="data">the data that the method is to use</param>
	/// <param name="offset">the offset that the data starts at</param>
	/// <param name="dataLen">the length of the data</param>
	/// <param name="pos">the position of the substr</param>
	/// <param name="len">the extent of characters to be extracted</param>
	/// <returns>the byte array containing the extracted data</returns>
	public static byte[] uSubstrMFU(byte[] data, int offset, int dataLen, int pos, int len, int flags) {
		return uSubstrMFUC(data, offset, (UNumChar(data, offset, dataLen) << 2), pos, len, flags);
	}

	public static int uSupplementary(byte[] sourceData, int sourceOffset, int sourceLength) {
		return Utf8Length(sourceData, sourceOffset, sourceLength, IF_U.SUPP, 0);
	}
	
	public static int uSupplementaryUC(byte[] sourceData, int sourceOffset, int sourceLength) {
		return Utf8Length(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength), IF_U.SUPP, 0);
	}
	
	public static int uSupplementaryN(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder) {
		return IF_UTF16_Length(sourceData, sourceOffset, sourceLength, 0, IF_U.SUPP, isCobolOrder);
	}
	
	public static int uValid(byte[] sourceData, int sourceOffset, int sourceLength) {
		return Utf8Length(sourceData, sourceOffset, sourceLength, IF_U.VALID, 0);
	}
	
	public static int uValidUC(byte[] sourceData, int sourceOffset, int sourceLength) {
		return Utf8Length(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength), IF_U.VALID, 0);
	}
	
	public static int uValidN(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder) {
		return IF_UTF16_Length(sourceData, sourceOffset, sourceLength, 0, IF_U.VALID, isCobolOrder);
	}
	
	public static int uWidthN(byte[] sourceData, int sourceOffset, int sourceLength, int pos, boolean isCobolOrder) {
		return (pos > 0 ? IF_UTF16_Length(sourceData, sourceOffset, sourceLength, pos, IF_U.WIDTH, isCobolOrder) : 0);
	}
	
	public static int uWidth(byte[] sourceData, int sourceOffset, int sourceLength, int pos) {
		return Utf8Length(sourceData, sourceOffset, sourceLength, IF_U.WIDTH, pos);
	}
	
	public static int uWidthUC(byte[] sourceData, int sourceOffset, int sourceLength, int pos) {
		return Utf8Length(sourceData, sourceOffset, UCLen(sourceData, sourceOffset, sourceLength), IF_U.WIDTH, pos);
	}

	/// <summary>
	/// Method to check the return value for a surrogate.
	/// </summary>
	/// <param name="data">the data to be checked</param>
	/// <returns>true/false depending upon whether the data is a surrogate</returns>
	private static boolean IsUTF16Surrogate(byte data) {
		// Tests the high byte only; 0xD8..0xDF covers both halves of a surrogate pair.
		return ((data & 0xF8) == 0xD8);
	}
	
	
	/// <summary>
	/// Method to return whether the data is a UTF16 HiSurrogate
	/// </summary>
	/// <param name="data">the data to check</param>
	/// <returns>whether it is a HiSurrogate or not</returns>
	private static boolean IsUTF16SurrogateHi(byte data) {
		// HiSurrogate
		return (data & 0xFC) == 0xD8;
	}
	
	
	/// <summary>
	/// Method to return whether a UTF16 data is a low surrogate or not
	/// </summary>
	/// <param name="data">the data to check</param>
	/// <returns>whether the data is a UTF16 low surrogate</returns>
	private static boolean IsUTF16SurrogateLo(byte data) {
		// 0xDC..0xDF marks a low surrogate, and 0xD8..0xDB (checked above) a high one.
		return (data & 0xFC) == 0xDC;
	}
	
	
	/// <summary>
	/// Method to return whether the data is IVS for UTF16 data
	/// </summary>
	/// <param name="data">the data to check</param>
	/// <param name="isCobolOrder">whether the data is COBOL order</param>
	/// <returns>returns whether or not the data is actually an IVS</returns>
	private static boolean IsUTF16IVS(byte[] data, int offset, boolean isCobolOrder) {
		// Matches DB40 followed by DD00..DDEF, the UTF-16 form of U+E0100..U+E01EF. Four bytes
		// from offset must be readable, and the byte order follows isCobolOrder.
		if(isCobolOrder) {
			return((data[offset + 0] & 0XFF) == 0xDB &&
				   (data[offset + 1] & 0xFF) == 0x40 &&
				   (data[offset + 2] & 0xFF) == 0xDD &&
				   (data[offset + 3] & 0xFF) <  0xF0);
		}
		else {
			return((data[offset + 1] & 0xFF) == 0xDB &&
				   (data[offset + 0] & 0xFF) == 0x40 &&
				   (data[offset + 3] & 0xFF) == 0xDD &&
				   (data[offset + 2] & 0xFF) <  0xF0);
		}
	}
	
	
	/// <summary>
	/// Method to return whether the data is a UTF-8 IVS or not
	/// </summary>
	/// <param name="data">the data source</param>
	/// <param name="offset">the offset within the data</param>
	/// <returns>whether the UTF-8 data is an IVS</returns>
	private static boolean Utf8IsIVS(byte[] data, int offset) {
		// offset points just past the 0xF3 lead byte. A0 84 80 through A0 87 AF is accepted, the
		// UTF-8 form of U+E0100..U+E01EF; 34736 is 0x87B0, one past 0x87AF.
		return(((data[offset + 0] & 0xFF) == 0xA0) &&
			   ((data[offset + 1] & 0xFC) == 0x84) &&
			   ((((data[offset + 1] & 0xFF) << 8) + ((data[offset + 2]) & 0xFF)) < 34736));
	}
	
	
	/// <summary>
	/// UTF-8 Character help function
	/// </summary>
	/// <param name="mode">0 = Length, 1 = Position, 2 = Width, 4 = Supplementary, 8 = Valid</param>
	private static int Utf8Length(byte[] data, int offset, int dataLen, int mode, int pos) {
		// Modes: LENGTH counts characters, with a trailing IVS not counted. POS returns the
		// 1-based byte offset of character pos. WIDTH returns that character's byte length plus
		// any IVS after it. SUPP returns the 1-based byte offset of the first 4-byte character.
		// VALID returns the 1-based byte offset of the first invalid byte. For 61 C3 A9, LENGTH is
		// 2, POS 2 is 2 and WIDTH 2 is 2.
		int n = 0, p = 0, q = 0;
		
		int pbuff = offset; 
		// lastp is one before the start, so pbuff − lastp is the 1-based byte position of the
		// current character.
		int lastp = offset - 1;
		int maxData  = offset + dataLen;
		// An IVS after a character needs its four bytes inside the data.
		int maxIVS = maxData - 3;
		
		byte len = 0;
		
		while(pbuff < maxData) {
			int ch = data[pbuff] & 0xFF;
			len = Utf8.Utf8CharLen[ch];

			// The character runs past the end of the data
			if(pbuff + len > maxData) {
				// A character cut off by the end of the data counts as invalid.
				if((mode & IF_U.VALID) == IF_U.VALID) {
					return (pbuff - lastp);
				}
				return 0;
			}

			switch(len) {
				case 1:
					// Single 8 bits = normal ASCII                                      
					++n;
					// A one-byte entry with the top bit set is not ASCII and is rejected.
					if((ch & 0x80) == 0x80) {
						if((mode & IF_U.VALID) == IF_U.VALID) {
							return (pbuff - lastp);
						}
						return 0;
					}
					break;
				case 2:         
					// Double 11 bits
					++n;
					q = ((ch << 8) + (data[pbuff + 1] & 0xFF));
					// Requires the 110xxxxx 10xxxxxx pattern.
					if((q & 0x1EE0) == 0 || (q & 0xE0C0) != 0xC080) {
						if((mode & IF_U.VALID) == IF_U.VALID) {
							return (pbuff - lastp);
						}
						return 0;
					}
					break;
				case 3:
					// Triple 16 bits
					++n;
					q = ((ch << 16) +
						  ((data[pbuff + 1] & 0xFF) << 8) + (data[pbuff + 2] & 0xFF));
					// Requires the 1110xxxx 10xxxxxx 10xxxxxx pattern.
					if((q & 0xF2000) == 0 || (q & 0xF0C0C0) != 0xE08080) {
						if((mode & IF_U.VALID) == IF_U.VALID) {
							return (pbuff - lastp);
						}
						return 0;
					}
					break;
				case 4:
					// Quad 22 bits
					p = ((ch << 24) + ((data[pbuff + 1] & 0xFF) << 16) +
						  ((data[pbuff + 2] & 0xFF) << 8) + (data[pbuff + 3] & 0xFF));
					// A lead byte of 0xF0 or more makes p negative, and 0xF48FFFFF is negative as
					// an int too. Signed comparison of two negative ints orders them as unsigned
					// would, so sequences above F4 8F BF BF (past U+10FFFF) are rejected.
					if((p & 0x7300000) == 0 || (p & 0xF8C0C0C0) != 0xF0808080 || p > 0xF48FFFFF) {
						if((mode & IF_U.VALID) == IF_U.VALID) {
							return (pbuff - lastp);
						}
						return 0;
					}
					
					// SUPP stops at the first valid 4-byte character.
					if((mode & IF_U.SUPP) == IF_U.SUPP) {
						return (pbuff - lastp);
					}
					// An IVS is not counted as a character of its own
					if(!(ch == 0xF3 && Utf8IsIVS(data, pbuff + 1))) {
						++n;
					}
					
					break;
				default:
					if((mode & IF_U.VALID) == IF_U.VALID) {
						return (pbuff - lastp);
					}
					return 0;
			}

			if(n == pos) {
				if((mode & IF_U.WIDTH) == IF_U.WIDTH) {
					// In WIDTH mode a following IVS is counted into the width, e.g. a 3-byte
					// character plus IVS gives 7.
					if((pbuff + len) < maxIVS && (data[(pbuff + len)] & 0xFF) == 0xF3 && Utf8IsIVS(data, pbuff + len + 1)) {
						len = (byte)(len + 4);
					}
					return len;
				}
				else {
					return (pbuff - lastp);
				}
			}

			pbuff += len;
		}

		// Reaching the end means no error for VALID and no supplementary character for SUPP; pos
		// past the end gives 0 for POS and WIDTH.
		if(mode == IF_U.LENGTH) {
			return n;
		}
		return 0;
	}

	/// <summary>
	/// Converts an internal integer date to a date
	/// </summary>
	/// <param name="inDate">internal integer date</param>
	/// <returns>the date in year/month/day form</returns>
	private static int i2date( int inDate)
	{
		// Converts an internal day number to YYYYMMDD. Internal day 693655 is 1 March 1900. Years
		// are counted from 1 March, so the leap day is the last day of its year and needs no
		// special case.
		int year;
		int month;
		int day;
		int J;
		int n4;

		// Count whole 400 year periods backwards for days before the base date
		year = 0;
		// Days before the base are moved forward by whole 400-year cycles of 146097 days. This
		// leaves month and day unchanged and only lowers the year by 400 each time.
		for (J = inDate - 693655; J < 0; J += 146097)
		{
			year -= 400;
		}

		// Count 100 and 400 year periods
		while (J > 73048)
		{
			// 73048 is two centuries of 36524 days. Past that point, 100-year steps of 36524 days
			// (a century whose last year is not leap) or 400-year cycles are removed, so the plain
			// 4-year rule of 1461 days holds over what remains.
			if (J < 146097)
			{
				year += 100;
				J -= 36524;
			}
			else
			{
				year += 400;
				J -= 146097;
			}
		}

		// the number of years within the period
		int q = J * 4 + 3;
		// (4J + 3) / 1461 counts whole years in the 4-year cycle. The +3 makes the fourth year of
		// each cycle the 366-day one. For example, J = 365 gives 1463 / 1461 = 1.
		n4 = q / 1461;
		year += n4;

		// Determine the month and day counted from March
		int dayOfYear = (q - n4 * 1461) / 4 * 5;
		// (5d + 461) / 153 yields the month, with March as 3 and January/February as 13/14, where
		// d is the 0-based day from 1 March. The remainder divided by 5 is the 0-based day of
		// month: d = 0 gives month 3, day 0, and d = 306 gives month 13, day 0.
		dayOfYear += 461;
		month = dayOfYear / 153;
		day = (dayOfYear - month * 153) / 5;

		// Months 13 and 14 are January and February of the following year.
		if (month>12)
		{
			month-=12;
			year++;
		}

	    // 19000001 adds the base year 1900 and turns the 0-based day into a day of month, so
	    // i2date(693655) = 19000301.
	    return (year*10000 + month*100 + day + 19000001);
	}

	/// <summary>
	/// Converts a YYYYMMDD to an ANSI integer date
	/// </summary>
	/// <param name="inDate">YYYYMMDD date</param>
	///<returns>ANSI integer date, or 0 if the date is invalid</returns>
	private static int date2i( int inDate)
	{
		// Inverse of i2date. Returns the ANSI integer date, or 0 when the input is not a real
		// date.
		int year = inDate / 10000;
		int monthday = inDate - year * 10000;
		int month = monthday / 100;
		int day = monthday - month * 100;

		// if the month is January or February we add 12 to the month and
		// subtract 1 from the year.
		if (month < 3)
		{
			// Treating January and February as months 13 and 14 of the previous year matches
			// i2date's March-based years.
			month += 12;
			year--;
		}

		// We need to calculate the number of 400 years, 100 years and 4 years
		// Since 1900 is not a leap-year (but 2000 is)  subtract 1900
		year -= 1900;

		// Years before 1900 are lifted by whole 400-year cycles. The day is lowered by 146097 for
		// each, which leaves the calendar position unchanged.
		while (year < 0)
		{
			year += 400;
			day -= 146097;

		}

		// Whole centuries and 400-year cycles are peeled off until fewer than 200 years remain,
		// mirroring i2date's 73048-day window.
		while (year>=200)
		{
			if (year < 400)
			{
				year -= 100;
				day += 36524;
			}
			else
			{
				year -= 400;
				day += 146097;
			}

	    }

		// (153 × month − 2) / 5 is the day count from 1 March to the start of months 3..14. 693563
		// places 1 March 1900 at 693655: month 3, year 0, day 1 gives 91 + 693563 + 1.
		day += (year*1461)/4 + (153*month-2)/5 + 693563;

		// An impossible day or month, such as 30 February, comes back from i2date as a different
		// date, so the round trip rejects it with 0. 16010101 gives internal 584389, which is ANSI
		// 1.
		if (i2date(day)!=inDate)
		{
		return 0;
		}
		else
		return day-IDATE_BIAS_ANSI;
	}

	/// <summary>
	/// Converts an internal integer date to a year and day of year date
	/// </summary>
	/// <param name="inDate">internal integer date</param>
	/// <returns>the date in year/day form</returns>
	private static int i2day( int inDate)
	{
		// Same scheme as i2date, but the base is internal day 693961, 306 days after i2date's
		// base. That is 1 January 1901, and years are counted from 1 January. The result is
		// yyyyddd.
		int year;
		int J;
		int n4;

		// Count whole 400 year periods backwards for days before the base date
		year = 0;
		for (J = inDate - 693961; J < 0; J += 146097)
		{
			year -= 400;
		}

		// Count 100 and 400 year periods
		while (J > 73048)
		{
			if (J < 146097)
			{
				year += 100;
				J -= 36524;
			}
			else
			{
				year += 400;
				J -= 146097;
	        }

	    }

		// the number of years within the period and the day within the year
		int q = J * 4 + 3;
		n4 = q / 1461;
		// 1901001 supplies the base year and makes the day of year 1-based, so i2day(1) = 1001.
		return (year + n4) * 1000 + (q - n4 * 1461) / 4 + 1901001;

	}


	/// <summary>
	/// Converts a yyyyddd to an ANSI integer date
	/// </summary>
	/// <param name="inDate">yyyyddd</param>
	/// <returns>ANSI integer date, or 0 if the date is invalid</returns>
	private static int day2i( int inDate)
	{
		// Inverse of i2day. Day 000, or day 366 in a common year, fails the round trip and gives
		// 0. 1601001 gives 584389 − 584388 = 1.
		int year = (inDate / 1000);
		int day = (inDate - year * 1000);

		// We need to calculate the number of 400 years, 100 years and 4 years
		// Since 1900 is not a leap-year (but 2000 is)  subtract 1901
		year -= 1901;

		while (year < 0)
		{
			year += 400;
			day -= 146097;

	    }

		while (year >= 200)
		{
			if (year < 400)
			{
				year -= 100;
				day += 36524;
			}
			else
			{
				year -= 400;
				day += 146097;
	        }

	    }
		// 693960 is one less than i2day's base, so day 1 of year 1901 lands on 693961.
		day += ( year* 1461)/4  + 693960;

		if (i2day(day)!=inDate)
		return 0;
		else
		return day-IDATE_BIAS_ANSI;
	}


	/// <summary>
	/// Expands a two digit year in a date to four digits
	/// </summary>
	/// <param name="inVal"> the value to convert to the new format</param>
	/// <param name="pivot">the offset to use when changing the digits</param>
	/// <param name="curYear">the current year at point of conversion</param>
	/// <param name="flags"> 0-Year/1-YYMMDD/2-YYDDD</param>
	/// <returns> the date with a four digit year</returns>
	private static int year2to4( int inVal,  int pivot,  int curYear,  int flags)
	{
		// flags picks the layout: 0 is a bare year, 1 is YYMMDD or YYYYMMDD, 2 is YYDDD or
		// YYYYDDD. The year is split off, windowed if it has two digits, then recombined.
		int  day = 0, year = 0;

		switch(flags)
		{
			case 0:
				year = inVal;
				break;
			case 1:
				year = inVal / 10000;
				day = inVal - year * 10000;
				break;
			case 2:
				year = inVal / 1000;
				day = inVal - year * 1000;
				break;
		}

		// Only years 0..99 are windowed; a four-digit year passes through unchanged, so a full
		// YYYYMMDD or YYYYDDD comes back as given.
		if (year <= 99)
		{
			// The window is the 100 years ending at cY + pivot. With cY 1990 and pivot 50, y =
			// 2040, umill = 2000 and omill = 40, so 40 becomes 2040 and 41 becomes 1941.
			int y = pivot + curYear;
			int umill = (y / 100) * 100;
			int omill = y - umill;

			if (omill >= year)
			{
				year += umill;
			}
			else
			{
				year += (umill - 100);
			}
		}

		switch(flags)
		{
			case 0:
				// For a bare year the result slot carries the year itself.
				day = year;
				break;
			case 1:
				day += (year * 10000);
				break;
			case 2:
				day += (year * 1000);
				break;
		}

		return day;
	}

	/// <summary>
	/// Method to return a BigDecimal which is representing e
	/// </summary>
	/// <returns>the BigDecimal representing e</returns>
	public static BigDecimal e()
	{
		return BigDecimalDec.e;
	}

	/// <summary>
	/// Return the power of e
	/// </summary>
	/// <param name="val">the exponent </param>
	/// <returns>the BigDecimal value of the power</returns>
	public static BigDecimal exp(BigDecimal val)
	{
		return  BigDecimal.exponentiate(e(), val);
	}


	/// <summary>
	/// Method to return a BigDecimal which is representing the value of pi
	/// </summary>
	/// <returns>the BigDecimal representing the value pi</returns>
	public static  BigDecimal pI()
	{
		return BigDecimal.loadLongLong(-1416136173276778670L, -5977095946954643933L, false, -38);
	}

	/// <summary>
	/// Reverses the order of the lowest bits of a value
	/// </summary>
	/// <param name="val1">the value</param>
	/// <param name="sp">the number of bits</param>
	/// <returns>the value with its lowest sp bits reversed</returns>
	public static long booleanOfInteger(long val1,  int sp)
	{
		// Bits above sp are dropped, so val 0b0011 with sp 4 gives 0b1100 (12), and sp 0 gives 0.
		int sp1 = sp;
		long v = val1;
		long r = 0;

		while(sp1 > 0) {
			r = r + r + (v & 1);
			v = v >> 1;
			--sp1;
		}

		return r;
	}

	/// <summary>
	/// Reverses the order of the lowest bits of a value
	/// </summary>
	/// <param name="val1">the value</param>
	/// <param name="sp">the number of bits</param>
	/// <returns>the value with its lowest sp bits reversed</returns>
	public static long integerOfBoolean(long val1,  int sp)
	{
		// Reversing the low bits is its own inverse, so the same routine converts back.
		return booleanOfInteger(val1, sp);
	}
	
	/// <summary>
	/// Returns the number of bytes used by the characters of a UTF-8C item, which holds one character per 4 bytes
	/// </summary>
	/// <param name="strSrc">a UTF-8 character string</param>
	/// <param name="offset">the offset within the data</param>
	/// <param name="dataLen">the length of the UTF-8C item</param>
	/// <returns>int representing the number of bytes used by the characters</returns>
	private static int UCLen(byte[] strSrc, int offset, int dataLen) {
		// UTF-8C items hold one character per 4-byte slot. This walks dataLen / 4 characters from
		// the start and sums their byte lengths: a 12-byte item holding "a", "é" and "€" uses 1 +
		// 2 + 3 = 6 bytes. A trailing part-slot is ignored.
		int totCnt = 0;

		for(dataLen-=4; dataLen >= 0; dataLen-=4) {
			totCnt += Utf8.Utf8CharLen[strSrc[offset + totCnt] & 0xFF];
		}
			
		return totCnt;
	}

	
	/// <summary>
	/// Returns the number of UTF-8 characters in the data
	/// </summary>
	/// <param name="strSrc">the UTF-8 string to be used</param>
	/// <returns>int representing the number of characters</returns>
	private static int UNumChar(byte[] strSrc, int offset, int dataLen) {
		// Counts lead bytes only. Unlike Utf8Length, an IVS counts as its own character, and
		// nothing is validated.
		int totCnt = 0;

		int maxLen = offset + dataLen;
			
		while(offset < maxLen) {
			offset += Utf8.Utf8CharLen[strSrc[offset] & 0xFF];
		    totCnt++;
		}
			
		return totCnt;
	}
	
	
	/// <summary>
	/// Copies whole UTF-8 characters that fit in the given length and pads the rest with spaces
	/// </summary>
	/// <param name="source">buffer to copy data from</param>
	/// <param name="sourceOffset">the offset from the buffer</param>
	/// <param name="sourceLength">the length of the output data</param>
	/// <param name="destination">buffer to copy data to</param>
	/// <param name="destinationOffset">the offset within the destination buffer</param>
	private static void Utf8copyt(byte[] source, int sourceOffset, int sourceLength, byte[] destination, int destinationOffset) {
		// sourceLength is the size of the destination window. Whole characters that fit are copied
		// and the rest is padded with spaces, so "aé" (3 bytes) into 2 gives "a ".
		int maxLen;

		maxLen = 0;
		
		byte len = Utf8.Utf8CharLen[source[sourceOffset] & 0xFF];
		while(maxLen + len <= sourceLength) {
			maxLen += len;
			len = Utf8.Utf8CharLen[source[(sourceOffset + maxLen)] & 0xFF];
		}
		
		System.arraycopy(source, sourceOffset, destination, destinationOffset, maxLen);
		
		while(maxLen++ < sourceLength) {
			destination[destinationOffset + (maxLen-1)] = ASCII_SPACE;
		}
	}
	
	
	/// <summary>
	/// Generate a new UUID, version 4
	/// </summary>
	public static byte[] uuid4()
	{
		// UUID.toString is always 36 characters, which fills returnData exactly.
		byte[] data = UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
		byte[] returnData = new byte[36];
		System.arraycopy(data, 0, returnData, 0, data.length);
		return returnData;
	}
	
	
	/// <summary>
	/// Generate a new UUID, version 4 in EBCDIC
	/// </summary>
	public static byte[] uuid4E()
	{
		byte[]data = UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
		byte[] returnData = new byte[36];
		int pos = 0;
		
		for(int i = 0; i < data.length; i++) {
			if(data[i] == '-') {
				// '`' is written for its byte value 0x60, the EBCDIC hyphen.
				returnData[pos++] = '`';
			} else if(data[i] > 0x60 && data[i] < 0x67) {
				// UUID.toString uses lower-case hex; adding 0x20 moves 0x61..0x66 to 0x81..0x86.
				returnData[pos++] = (byte)(data[i] + 0x20);
			} else {
				// Digits: OR with 0xF0 gives 0xF0..0xF9.
				returnData[pos++] = (byte)(data[i] | 0xF0);
			}
		}
		
		return returnData;
	}
	
	
	/**
	 * Function to set the date flags for a dateTime field
	 * 
	 * @param ocFmt The ocFmt to be parsed
	 * @return the flag info
	 */
	private static int setDateFlag(String ocFmt) {
		// The layout is read from index 5, and index 4 shows whether separators are used. YYYYMMDD
		// and YYYY-MM-DD have 'M' at 5, YYYYWwwD has 'w' and YYYY-Www-D has 'W', YYYYDDD and
		// YYYY-DDD have 'D'. A format shorter than six characters throws
		// StringIndexOutOfBoundsException.
		int dateFlag = 0;

		// Determine if CCYY-MM-DD
		switch (ocFmt.charAt(5)) {
		case 'M':
			dateFlag |= DateTimeFlag.YYYYMMDD;
			break;
		case 'w':// fall-thru
		case 'W':
			dateFlag |= DateTimeFlag.YYYYWWD;
			break;
		case 'D':
			dateFlag |= DateTimeFlag.YYYYDDD;
			break;
		}

		if( ocFmt.charAt(4) == '-' )
			dateFlag |= DateTimeFlag.ExtFmt;

		return dateFlag;
	}


	/**
	 * Function to set the time flags for a dateTime field
	 * 
	 * @param ocFmt The ocFmt to be parsed
	 * @param setTime whether the time follows a 'T' in a date and time format
	 * @return the flag info
	 */
	private static int setTimeFlag(String ocFmt, boolean setTime) {
		// start is the index just after the two hour characters. It is 2 for a time-only format
		// such as hh:mm:ss. When setTime is true it is the 'T' position + 3, e.g. 13 for
		// YYYY-MM-DDThh:mm:ss.
		int timeFlag = 0;

		int len = ocFmt.length();
		
		int start = 2;
		if( setTime )
			for( int i=5; i<len; i++ )
				if( ocFmt.charAt(i) == 'T' ) {
					start = i+3;
					break;
				}

		// Determine if the extended format is used.
		if( ocFmt.charAt(start) == ':' )
			timeFlag |= DateTimeFlag.ExtFmt;

        // Only the last character marks a zone: 'Z' for UTC, 'm' for a trailing +hhmm or +hh:mm
        // offset.
        switch( ocFmt.charAt(len-1) )
        {
            case 'Z':   timeFlag |= DateTimeFlag.UTC;
                        break;
			case 'm':	timeFlag |= DateTimeFlag.OffsTime;
						break;
		}

		return timeFlag;
	}

	private static int setTimeFlag(String ocFmt) {
		return setTimeFlag(ocFmt, false);
	}


	/**
	 * Function to determine whether the ocFmt holds a date, a time or both.
	 * 
	 * @param ocFmt The ocFmt to be parsed
	 * @return the flag info
	 */
	private static int setTypeFlag(String ocFmt) {
		// Time formats start with 'h' and every date format ends in 'D'; anything else is a
		// combined date and time.
		int flags = 0;
		int len = ocFmt.length();
		
        if( ocFmt.charAt(0) == 'h' )
            flags |= DateTimeFlag.IsTime;
        else if( ocFmt.charAt(len-1) == 'D' )
            flags |= DateTimeFlag.IsDate;
        else
            flags  |= DateTimeFlag.IsDate | DateTimeFlag.IsTime;

		return flags;
	}
	

	/**
	 * Function to parse the input ocFmt to determine the number of fractional digits for
	 * seconds are used in the ocFmt.
	 * 
	 * @param ocFmt The ocFmt to be parsed
	 * @return the number of fractional digits to be used in the time profile.
	 */
	private static byte calcFracLen(String ocFmt) {
		// Every 's' is counted, so hh:mm:ss.sss gives 5 − 2 = 3. A format without seconds gives a
		// negative value, which callers treat as no fraction.
		byte fracLen = 0;

		// Count the number of 's' in the string
		for( char c : ocFmt.toCharArray())
			if( c == 's' ) fracLen++;

        // The two seconds digits are not fractional
        return (byte)(fracLen - 2);
	}
	

	/**
	 * Function to translate the COBOL week date format into its Java DateTimeFormatter pattern.
	 * 
	 * @param flags the date flags
	 * @return the pattern string
	 */	
	private static String cblToJvWeekDate(int flags) {
		
		// 'YYYY' is the week-based year and 'e' the localized day number. With the Locale.UK
		// formatter they follow ISO 8601, so a late-December day in week 1 prints the next year.
		String dateStr = "";

		if( (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt )
			dateStr += "YYYY'-W'ww'-'e" ;
		else
			dateStr += "YYYY'W'wwe"; 
		
		return dateStr;
	}


	private static String cblToJvOrdinalDate(int flags) {
		
		String dateStr = "";

		if( (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt )
			dateStr += "yyyy'-'DDD";
		else
			dateStr += "yyyyDDD"; 

		return dateStr;
	}


	private static String cblToJvCalendarDate(int flags) {
		
		String dateStr = "";

		if( (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt )
			dateStr += "yyyy'-'MM'-'dd";
		else
			dateStr += "yyyyMMdd"; 

		return dateStr;
	}


	/**
	 * Function to translate the COBOL ocFmt time strings into their Java DateTimeFormatter patterns.
	 * 
	 * @param ocFmt the format to translate
	 * @param flags the time flags
	 */	
	private static String cblToJvTime(String ocFmt, int flags) {
		
		// 'xx' prints the offset as +HHmm and 'xxx' as +HH:mm. Unlike 'X', they print +0000 rather
		// than Z for a zero offset.
		String timeFmt = "";
		byte   fracLen = calcFracLen(ocFmt);
		
		if( (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt )
			timeFmt += "HH':'mm':'ss";  
		else
			timeFmt += "HHmmss";

		// If the time ocFmt request 's' for fractional seconds specifiers
		// then update the pattern accordingly so S places the
		// fractional seconds to the correct dp 
		if( fracLen > 0 ) {
			timeFmt += "'.'";
			for( int i=0; i < fracLen; i++ )
				timeFmt += "S";
		}

		if( (flags & DateTimeFlag.UTC) == DateTimeFlag.UTC )
			timeFmt += "'Z'";
		else if( (flags & DateTimeFlag.OffsTime) == DateTimeFlag.OffsTime ) {
			if( (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt )
				timeFmt += "xxx"  ;
			else
				timeFmt += "xx";
		}

		return timeFmt;
	}


	/// <summary>
	/// Converts the ASCII characters of a formatted date or time to EBCDIC
	/// </summary>
	/// <param name="data">the ASCII data</param>
	/// <returns>the EBCDIC data</returns>
	private static byte[] toEBCDIC(byte[] data) {
		// Covers only the characters formatted date and time output can hold. '`', 'N', 'z' and
		// 'K' are written for their byte values 0x60, 0x4E, 0x7A and 0x4B, the EBCDIC minus, plus,
		// colon and period; 0xE6, 0xE3 and 0xE9 are written for W, T and Z.
		byte[] returnData = new byte[data.length];
		int pos = 0;
		// moves the ASCII digits 0x30-0x39 to the EBCDIC digits 0xF0-0xF9
		int offsetToEbcdic = -64;

		for(byte ch : data) {
			switch(ch) {
				case '-':
					returnData[pos++] = '`';
					break;
				case '+':
					returnData[pos++] = 'N';
					break;
				case 'W':
					returnData[pos++] = (byte)0xE6;
					break;
				case 'T':
					returnData[pos++] = (byte)0xE3;
					break;
				case ':':
					returnData[pos++] = 'z';
					break;
				case '.':
					returnData[pos++] = 'K';
					break;
				case 'Z':
					returnData[pos++] = (byte)0xE9;
					break;
				default:
					// The default case is right only for digits: 0x30 − 64 = −16, i.e. 0xF0. Any
					// other character needs its own case.
					returnData[pos++] = (byte)(ch + offsetToEbcdic);
					break;
			}
		}

		return returnData;
	}
	

	/// <summary>
	/// Method to implement CURRENT-DATE formatted.
	/// </summary>
	/// <param name="sourceData">the format</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the amount of data</param>
	/// <returns>the data</returns>
	public static byte[] formattedCurrentDate(byte[] sourceData, int sourceOffset, int sourceLength) {
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return formattedCurrentDate(codePage.getString(sourceData, sourceOffset, sourceLength), codePage);		
	}

	
	/// <summary>
	/// Method to implement CURRENT-DATE formatted for EBCDIC
	/// </summary>
	/// <param name="sourceData">the format</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the amount of data</param>
	/// <returns>the data</returns>
	public static byte[] formattedCurrentDateE(byte[] sourceData, int sourceOffset, int sourceLength) {
		byte[] returnBytes = formattedCurrentDate(sourceData, sourceOffset, sourceLength);
		return CodePage.codeSetConvert(CodeSetFunction.CS_SB_EBCDIC, returnBytes, 0, returnBytes.length, RunUnit.getCurrentRunUnitOrDefault());
	}

	
	/// <summary>
	/// Method to implement CURRENT-DATE formatted.
	/// </summary>
	/// <param name="sourceData">the format</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the amount of data</param>
	/// <param name="isCobolOrder">the COBOL order</param>
	/// <returns>the data</returns>
	public static byte[] formattedCurrentDateN(byte[] sourceData, int sourceOffset, int sourceLength, boolean isCobolOrder) {
		CodePage codePage = CodePage.getUnicode(isCobolOrder);
		return formattedCurrentDate(codePage.getString(sourceData, sourceOffset, sourceLength), codePage);		
	}

	
	/// <summary>
	/// Method to implement CURRENT-DATE formatted.
	/// </summary>
	/// <param name="sourceData">the format</param>
	/// <param name="sourceOffset">the offset within the data</param>
	/// <param name="sourceLength">the amount of data</param>
	/// <returns>the data</returns>
	public static byte[] formattedCurrentDateU(byte[] sourceData, int sourceOffset, int sourceLength) {
		return formattedCurrentDate(sourceData, sourceOffset, sourceLength);
	}

	
	private static byte[] formattedCurrentDate(String ocFmt, CodePage cp) {
		// ExtFmt can come from either the date or the time part, and the merged flag then governs
		// both.
		int flags = setDateFlag(ocFmt) | setTimeFlag(ocFmt) | setTypeFlag(ocFmt);

        // A Z format reads the clock in UTC, any other format in local time.
        ZonedDateTime cal = (flags & DateTimeFlag.UTC) == DateTimeFlag.UTC ?
						    DateTimeInfo.utcNow() : DateTimeInfo.localNow();
						    
		String jvFormat = "";
		if((flags & DateTimeFlag.YYYYWWD) == DateTimeFlag.YYYYWWD) {
			jvFormat += cblToJvWeekDate(flags);
		} else if((flags & DateTimeFlag.YYYYDDD) == DateTimeFlag.YYYYDDD) {
			jvFormat += cblToJvOrdinalDate(flags);
		} else {
			jvFormat += cblToJvCalendarDate(flags);
		}
	
		jvFormat += "'T'";
		jvFormat += cblToJvTime(ocFmt, flags);

		return cp.getBytes(cal.format(DateTimeFormatter.ofPattern(jvFormat, Locale.UK)));
	}
	
	
	private static String parseSubfield(String str, int start, int len) {
		// Positions past the end are padded with 'a', so short data fails the digit tests instead
		// of reading past the string.
		String subfield = "";

		for ( int i = start; i < start + len; i++) {
			if( i < str.length() )
				subfield += str.charAt(i);
			else
				subfield += 'a';
		}

		return subfield;
	}


	private static int testYear(String str, int start, int century) {

		for (int i=0; i<4; i++)
		if( !Character.isDigit(str.charAt(start+i)) ) return -(i+1);

		int yearInt = Integer.parseInt(str.substring(start, start+4));

	   // Returns the year, or minus the 1-based position of the first bad digit. Years below 1000
	   // fail at the first digit. With century 0, 1600 fails at the fourth digit and 1000..1599 at
	   // the second, so 1599 gives −2.
	   if( yearInt > 1600 )
		  return yearInt;
	   else if( yearInt < 1000 )
		  return -1;
	   else {
		  if( century == 0 ) {
			 if( yearInt == 1600 ) {
				return -4;
			} else                 {
				return -2;
			}
		  }

		  // Lilian dates start in 1582.
		  if( yearInt >= 1582) return yearInt;
		  // Any nonzero century applies the Lilian floor of 1582. 1580..1581 fail at the fourth
		  // digit, 1500..1579 at the third and 1000..1499 at the second.
		  if( yearInt >= 1580) return -4;
		  if( yearInt >= 1500) return -3;
		  return -2;
	   }
	}


	/**
	 * Test the day of a calendar date
	 * 
	 * @param str the value to test
	 * @param year the year
	 * @param month the month 1 - 12
	 * @param start offset to start the test
	 * @return values (offset) where parse failed
	 */
	private static int testCalendarDay(String str, int year, int month, int start) {

		// Compares two digits against the month length digit by digit and returns the 1-based
		// position of the first bad one, or 0. For a 28-day month, "29" fails at start + 2, "30"
		// at start + 1 and "00" at start + 2.
		int returnVal = 0;
		String monSubFld = parseSubfield(str, start, 2);

		String daysInMonth = Integer.toString(YearMonth.of(year, month).lengthOfMonth());
		if (Character.isDigit(monSubFld.charAt(0))
				&& (monSubFld.charAt(0) - 0x30) <= (daysInMonth.charAt(0) - 0x30)) {
			if (!Character.isDigit(monSubFld.charAt(1)) 
			|| ((monSubFld.charAt(0) - 0x30) == (daysInMonth.charAt(0) - 0x30) && (monSubFld.charAt(1) - 0x30) > (daysInMonth.charAt(1) - 0x30))
					|| monSubFld.contentEquals( "00"))
			{
				returnVal = start + 2;
			}
		} else {
			returnVal = start + 1;
		}

		return returnVal;
	}


	private static int testWeekNumber(String str, int year, int start) {
		
		int returnVal = 0;
		String weekNumber = parseSubfield(str, start, 2);

		// Week 53 exists only when 1 January or 31 December is a Thursday (ISO 8601); otherwise it
		// fails at its second digit.
		if( weekNumber.contentEquals("53") ) {
			LocalDate JanFirst = LocalDate.of(year, 1, 1);
			LocalDate DecLast = LocalDate.of(year, 12, 31);
		
			int JanFirstVal= JanFirst.getDayOfWeek().getValue() ;
			int DecLastVal= DecLast.getDayOfWeek().getValue() ;
			if( JanFirstVal != 4 && DecLastVal != 4 )
				returnVal = start + 2;
		}
		else if( Character.isDigit(weekNumber.charAt(0))
		&& ((weekNumber.charAt(0) - 0x30) <= 5) ) {

			// Otherwise weeks 01..52 are valid. 54..59 and 00 fail at the second digit, and a
			// first digit above 5 fails at the first.
			if( !Character.isDigit(weekNumber.charAt(1))
					|| ((weekNumber.charAt(0) - 0x30) == 5 && (weekNumber.charAt(1) - 0x30) > 3)
					|| weekNumber.contentEquals("00") ) {
				returnVal = start + 2;
			}
		} else {
			returnVal = start + 1;
		}

		return returnVal;
	}


	private static int testWeekDay(String str, int start) {
		int returnVal = 0;

		String weekDay = parseSubfield(str, start, 1);
	
		// Accepts '1'..'7'; the 'a' padding and other non-digits fall outside the range after
		// subtracting '0'.
		if( (weekDay.charAt(0) - 0x30) > 7 || (weekDay.charAt(0) - 0x30) <= 0 ) {
			returnVal = start + 1;
		}
	
		return returnVal;
	}


	private static int testOrdinalDay(String str, int year, int start) {
	 
		int returnVal = 0;
	
		String ordinalDay = parseSubfield(str, start, 3);

		if( ordinalDay.contentEquals("366") ) {
			// Day 366 is allowed only in leap years.
			boolean isLeapYear = (year % 4 == 0) && !(year % 100 == 0) || (year%400==0); 
			if( !isLeapYear )
				returnVal = start + 3;
		}
		else if (Character.isDigit(ordinalDay.charAt(0))
		&& ((ordinalDay.charAt(0) - 0x30) <= 3))  {

			// Otherwise 001..365 are valid. A first digit above 3 fails at the first digit,
			// 37x..39x at the second, and 367..369 at the third.
			if( Character.isDigit(ordinalDay.charAt(1))
					&& ((ordinalDay.charAt(0) - 0x30) != 3 || (ordinalDay.charAt(1) - 0x30) <= 6) ) {
				if( !Character.isDigit(ordinalDay.charAt(2))
						|| ((ordinalDay.charAt(0) - 0x30) == 3 && (ordinalDay.charAt(1) - 0x30) == 6 && (ordinalDay.charAt(2) - 0x30) > 6)
						|| ordinalDay.contentEquals("000") )
					returnVal = start + 3;
			} else {
				returnVal = start + 2;
			}
		} else {
			returnVal = start + 1;
		}
	
		return returnVal;
	}


	private static int testHour(String str, int start) {
		int returnVal = 0;
		String monSubFld = parseSubfield(str, start, 2);

		// Hours 00..23.
		if (Character.isDigit(monSubFld.charAt(0))
				&& (monSubFld.charAt(0) - 0x30) <= 2) {
			if (!Character.isDigit(monSubFld.charAt(1)) 
			|| ((monSubFld.charAt(0) - 0x30) == 2 && (monSubFld.charAt(1) - 0x30) > 3)) {
				returnVal = start + 2;
			}
		} else {
			returnVal = start + 1;
		}
		return returnVal;
	}


	private static int testMinutes(String str, int start) {
		int returnVal = 0;
		String monSubFld = parseSubfield(str, start, 2);

		// Minutes 00..59. testSeconds shares this check, so a seconds value of 60 is rejected.
		if (Character.isDigit(monSubFld.charAt(0))
				&& (monSubFld.charAt(0) - 0x30) <= 5) {
			if (!Character.isDigit(monSubFld.charAt(1))) 
            {
				returnVal = start + 2;
			}
		} else {
			returnVal = start + 1;
		}

		return returnVal;
	}


	private static int testSeconds(String str, int start) {
		return testMinutes(str, start);
	}


	private static int testFracTime(String str, int start, int len) {
		int returnVal = 0;
		String exp = parseSubfield(str, start, len);

		for (char c : exp.toCharArray()) {
			if (!Character.isDigit (c)) {
				returnVal = start + 1;
				break;
			}
			// start tracks the current character, so the error names its 1-based position.
			start++;
		}

		return returnVal;
	}


	private static int testSeparator(String str, int start, char sep) {
		// Also fails, with start + 1, when the data ends before start.
		return (start < str.length() && str.charAt(start) == sep) ? 0 : start + 1;
	}


	private static int testCalendarDate(String ocFmt, String data, int flags, int century) {
		int yearFmtPos = 0;

		boolean sep = (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt;
		int year = testYear(data, yearFmtPos, century);

		if (year < 0) {
			return -year;
		}
		yearFmtPos += 4;

		int result;
		if( sep ) {
			if( (result = testSeparator(data, yearFmtPos, '-')) != 0 )
				return result;
			yearFmtPos++;
		}

		// Check the month
		for( int i=0; i<2; i++ )
			if( !Character.isDigit(data.charAt(yearFmtPos+i)) ) return yearFmtPos + i + 1;

		int month = Integer.parseInt(data.substring(yearFmtPos, yearFmtPos + 2));

		// Month 0 or 20 and above fails at the first digit, 13..19 at the second. Months before
		// October 1582, reachable only under Lilian rules, fail at the first digit.
		if( month == 0 || month >= 20 || (year == 1582 && month < 10))
			return yearFmtPos + 1;

		if( month > 12 )
			return yearFmtPos + 2;

		// Continue parsing at day
		yearFmtPos += 2;
		if( sep ) {
			if( (result = testSeparator(data, yearFmtPos, '-')) != 0 )
				return result;
			yearFmtPos++;
		}

		if( (result = testCalendarDay(data, year, month, yearFmtPos )) != 0 )
			return result;

		// 1582/10 is a special case where much of October never existed.
		if( year == 1582 && month == 10 ) {
			// Day 15 is the first valid day of that month: 01..09 fail at the first digit, 10..14
			// at the second.
			int day = Integer.parseInt(data.substring(yearFmtPos, yearFmtPos+2));
			if( day < 10 ) return yearFmtPos + 1;
			else
			if( day < 15 ) return yearFmtPos + 2;
		}

		return 0;
	}


	private static int testWeekDate(String ocFmt, String data, int flags, int jvcentury) {
		int yearFmtPos = 0;

		boolean sep = (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt;
		int year = testYear(data, yearFmtPos, jvcentury);

		if (year < 0) {
			return -year;
		}
		yearFmtPos += 4;

		// Parse separator
		int result;
		if (sep) {
			if ((result = testSeparator(data, yearFmtPos, '-')) != 0) {
				return result;
			}
			yearFmtPos++;
		}

		if ((result = testSeparator(data, yearFmtPos, 'W')) != 0) {
			return result;
		}
		yearFmtPos++;

		// Check the week number
		if ((result = testWeekNumber(data, year, yearFmtPos)) != 0) {
			return result;
		}

		int month = Integer.parseInt(data.substring(yearFmtPos, yearFmtPos + 2));

		// 1582 is a special case where much of October never existed.
		if( year == 1582 && month < 41 ) {	  	
			// Here month holds the week number. In 1582, weeks before 40 fail at the first digit
			// and week 40 at the second.
			if( month >= 40 )
				return yearFmtPos + 2;   
		    else
			return yearFmtPos + 1;
	     } else {
		  // Continue parsing day
		  yearFmtPos += 2;
		  
		  if( sep ) {
			  if( (result = testSeparator(data, yearFmtPos, '-')) != 0 )
				  return result;
			  yearFmtPos++;
		  }

		  result = testWeekDay(data, yearFmtPos );

		  // Week 41 of 1582 is a special case where its first days never existed.
		  if( result == 0 && year == 1582 && month == 41 ) { 	
			  // In week 41 of 1582, days 1..4 fail.
			  int day = Integer.parseInt(data.substring(yearFmtPos, yearFmtPos+1));
			  if( day < 5 )
			  return yearFmtPos + 1;  
		  }
	   }

		return result;
	}


	private static int testOrdinalDate(String ocFmt, String data, int flags, int century) {
		int yearFmtPos = 0;

		boolean sep = (flags & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt;
		int year = testYear(data, yearFmtPos, century);

		if (year < 0) {
			return -year;
		}
		yearFmtPos += 4;

		int result;
		if( sep ) {
			if( (result = testSeparator(data, yearFmtPos, '-')) != 0 )
				return result;
			yearFmtPos++;
		}

		// Check the ordinal day.
		if( (result = testOrdinalDay(data, year,  yearFmtPos )) != 0 )
			return result;

		// 1582 is a special case where ordinal days before 288 did not exist.
		if( year == 1582 ) {
			// Day 288 is the first valid one, matching the 1582288 floor of integerOfDayLilian.
			// 281..287 fail at the third digit, 200..280 at the second and below 200 at the first.
			int ordinalDay = Integer.parseInt(data.substring(yearFmtPos, yearFmtPos+3));

			// Display appropriate Invalid ordinal day error
			if( ordinalDay >= 288) return 0;
			else
			if( ordinalDay > 280 ) return yearFmtPos + 3;
			else
			if( ordinalDay >= 200 ) return yearFmtPos + 2;
			else
				return yearFmtPos + 1;
		}

		return result;
	}


	private static int testTime(String ocFmt, String dataFmt, int formatFlg, int pos) {
		int returnPos = 0;
		// check if the format uses separators
		boolean sep2 = (formatFlg & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt;

		if( (returnPos = testHour(dataFmt, pos)) != 0 )
			return returnPos;
		pos += 2;

		if( sep2 ) {
			if( (returnPos = testSeparator(dataFmt, pos, ':')) != 0 )
				return returnPos;
			pos++;
		}

		if( (returnPos = testMinutes(dataFmt, pos)) != 0 )
			return returnPos;
		pos += 2;

		if( sep2 ) {
			if( (returnPos = testSeparator(dataFmt, pos, ':')) != 0 )
				return returnPos;
			pos++;
		}

		if( (returnPos = testSeconds(dataFmt, pos)) != 0 )
			return returnPos;
		pos += 2;

		byte fracLen = calcFracLen(ocFmt);
		if( fracLen > 0 ) {
			if( (returnPos = testSeparator(dataFmt, pos, '.')) != 0 )
				return returnPos;
			pos++;

			if( (returnPos = testFracTime(dataFmt, pos, fracLen)) != 0 )
				return returnPos;
			pos += fracLen;
		}

		// A UTC format needs 'Z' at this position. An offset format needs a sign, then hh and mm,
		// with ':' between them in extended form.
		if( (formatFlg & DateTimeFlag.UTC) == DateTimeFlag.UTC && dataFmt.charAt(pos) != 'Z' )
			return pos + 1;
		else if( (formatFlg & DateTimeFlag.OffsTime) == DateTimeFlag.OffsTime) {
			if( dataFmt.charAt(pos) == '+' || dataFmt.charAt(pos) == '-' ) {
				pos++;
				if( (returnPos = testHour(dataFmt, pos)) != 0 )
					return returnPos;
				pos += 2;
				if( sep2 ) {
					if( (returnPos = testSeparator(dataFmt, pos, ':')) != 0 )
						return returnPos;
					pos++;
				}

				returnPos = testMinutes(dataFmt, pos);
			}
			else
				return pos + 1;
		}

		return returnPos;
	}


	private static int testDate(String ocFmt, String dataFmt, int flags, int century) {

		int returnVal = 0;
	
		if( (flags & DateTimeFlag.YYYYMMDD) == DateTimeFlag.YYYYMMDD )  {
			returnVal = testCalendarDate(ocFmt, dataFmt, flags, century);
		} else if( (flags & DateTimeFlag.YYYYWWD) == DateTimeFlag.YYYYWWD )   {
			returnVal = testWeekDate(ocFmt, dataFmt, flags, century);
		} else
		returnVal = testOrdinalDate(ocFmt, dataFmt, flags, century);

		return returnVal;
	}


	public static int testFormattedDatetime(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetime(inData, initOffset, inLength, outData, outOffset, outLength, 0);		
	}


	public static int testFormattedDatetimeE(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetimeE(inData, initOffset, inLength, outData, outOffset, outLength, 0);		
	}
	

	public static int testFormattedDatetimeN(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, boolean boolOrder) {
		return testFormattedDatetimeN(inData, initOffset, inLength, outData, outOffset, outLength, boolOrder, 0);		
	}
	

	public static int testFormattedDatetimeU(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetimeU(inData, initOffset, inLength, outData, outOffset, outLength, 0);		
	}

	
	public static int testFormattedDatetimeUC(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetimeUC(inData, initOffset, inLength, outData, outOffset, outLength, 0);		
	}
	

	public static int testFormattedDatetimeLilian(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		// IDATE_BIAS_ANSI only makes century nonzero, which selects the Lilian year rules in
		// testYear.
		return testFormattedDatetime(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_ANSI);
	}

	
	public static int testFormattedDatetimeLilianE(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetimeE(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_ANSI);
	}

	
	public static int testFormattedDatetimeLilianN(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, boolean boolOrder) {
		return testFormattedDatetimeN(inData, initOffset, inLength, outData, outOffset, outLength, boolOrder, IDATE_BIAS_ANSI);
	}
	

	public static int testFormattedDatetimeLilianU(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetimeU(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_ANSI);
	}

	
	public static int testFormattedDatetimeLilianUC(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return testFormattedDatetimeUC(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_ANSI);
	}

	private static int testFormattedDatetime(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, int century) {
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return testFormattedDatetime(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength), century);		
	}
	
	private static int testFormattedDatetimeE(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, int century) {
		// Only the data is converted from EBCDIC; the format is read as ASCII.
		byte[] convertedOutData = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, outData, outOffset, outLength, RunUnit.getCurrentRunUnitOrDefault()); 
		return testFormattedDatetime(inData, initOffset, inLength, convertedOutData, 0, convertedOutData.length, century);
	}
	

	private static int testFormattedDatetimeN(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, boolean boolOrder, int century) {
		CodePage codePage = CodePage.getUnicode(boolOrder);
		return testFormattedDatetime(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength), century);		
	}

	
	private static int testFormattedDatetimeU(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, int century) {
		CodePage codePage = CodePage.getUTF8();
		return testFormattedDatetime(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength), century);		
	}

	
	private static int testFormattedDatetimeUC(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, int century) {
		return testFormattedDatetimeU(inData, initOffset, inLength, outData, outOffset, UCLen(outData, outOffset, outLength), century);
	}
	

	/**
	 * Returns 0 when dataFmt matches ocFmt, otherwise the 1-based position of the first bad
	 * character.
	 */
	private static int testFormattedDatetime(String  ocFmt, String  dataFmt, int century) {
		int returnVal = 0;
		int  formatFlg = setDateFlag(ocFmt) | setTimeFlag(ocFmt) | setTypeFlag(ocFmt);

		switch(formatFlg & IsDateAndTime)
		{
			case DateTimeFlag.IsTime:
				returnVal = testTime(ocFmt, dataFmt, formatFlg, 0);
				break;
			case DateTimeFlag.IsDate:
				returnVal = testDate(ocFmt, dataFmt, formatFlg, century);
				break;
			default:
				// The 'T' is searched from index 7 because the shortest date part, YYYYDDD, has
				// seven characters.
				int tPos = ocFmt.indexOf('T', 7);

				if( (returnVal = testDate(ocFmt, dataFmt, formatFlg, century)) == 0 )
				{
					// The time part is checked from the format's 'T' position + 1, so the data's
					// date part must be as long as the format's.
					if( dataFmt.indexOf('T') == -1 )
					returnVal = tPos + 1;
					else
					returnVal = testTime(ocFmt, dataFmt, formatFlg, tPos+1);
				}
				break;
		}

		// Data longer than the format is invalid.
		if( returnVal == 0 && dataFmt.length() > ocFmt.length() ) {
			returnVal = ocFmt.length() + 1;
		}

		return returnVal;
	}	


	public static BigDecimal secondsPastMidnight() {
		// Nanoseconds since local midnight, divided by 10^9.
		final java.time.ZonedDateTime nowTime = DateTimeInfo.localNow();           
		return BigDecimal.divide(BigDecimal.loadLong(Duration
												  .between(nowTime.with(java.time.LocalTime.MIDNIGHT), nowTime)
												  .toNanos()), BigDecimal.loadLong(1000000000L));
	}


	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted time
	 * @param outOffset offset of the formatted time
	 * @param outLength length of the formatted time
	 * @return The number of seconds represented by outData if outData represents a formatted time, an error otherwise.
	 */
	public static BigDecimal secondsFromFormattedTime(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return secondsFromFormattedTime(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength));	
	}


	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the EBCDIC formatted time
	 * @param outOffset offset of the formatted time
	 * @param outLength length of the formatted time
	 * @return The number of seconds represented by outData if outData represents a formatted time, an error otherwise.
	 */
	public static BigDecimal secondsFromFormattedTimeE(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		byte[] convertedOutData = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, outData, outOffset, outLength, RunUnit.getCurrentRunUnitOrDefault());		
		return secondsFromFormattedTime(inData, initOffset, inLength, convertedOutData, 0, convertedOutData.length);				
	}


	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted time
	 * @param outOffset offset of the formatted time
	 * @param outLength length of the formatted time
	 * @return The number of seconds represented by outData if outData represents a formatted time, an error otherwise.
	 */
	public static BigDecimal secondsFromFormattedTimeN(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, boolean boolOrder) {
		CodePage codePage = CodePage.getUnicode(boolOrder);
		return secondsFromFormattedTime(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength));
	}


	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted time
	 * @param outOffset offset of the formatted time
	 * @param outLength length of the formatted time
	 * @return The number of seconds represented by outData if outData represents a formatted time, an error otherwise.
	 */
	public static BigDecimal secondsFromFormattedTimeU(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		CodePage codePage = CodePage.getUTF8();
		return secondsFromFormattedTime(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength));
	}
	

	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted time
	 * @param outOffset offset of the formatted time
	 * @param outLength length of the formatted time
	 * @return The number of seconds represented by outData if outData represents a formatted time, an error otherwise.
	 */
	public static BigDecimal secondsFromFormattedTimeUC(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return secondsFromFormattedTimeU(inData, initOffset, inLength, outData, outOffset, UCLen(outData, outOffset, outLength));
	}


	/**
	 * @param inFormat the format
	 * @param formTimeData the formatted time
	 * @return The number of seconds represented by formTimeData if it represents a formatted time, an error otherwise.
	 */
	private static BigDecimal secondsFromFormattedTime(String inFormat, String formTimeData) {
		// Any mismatch with the format throws, so the fixed-position parsing below can rely on the
		// layout. century 0 applies the ANSI year rules to a combined format.
		int returnVal = testFormattedDatetime(inFormat, formTimeData, 0);

		if (returnVal != 0)
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "SECONDS-FROM-FORMATTED-TIME");

		int formFlag = setDateFlag(inFormat) | setTimeFlag(inFormat) | setTypeFlag(inFormat);

		boolean sep2 = ((formFlag & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt);
		
		int julHour, julMin, julSec;
		int sPos = 0;

		if ((formFlag & IsDateAndTime) == IsDateAndTime) {
			// In a combined format the time starts after the data's 'T'.
			sPos = formTimeData.indexOf('T') + 1;
		}

		byte fracLen = calcFracLen(inFormat); 

		String fOut = "0"; // default initially
		julHour = Integer.parseInt(formTimeData.substring(sPos, sPos + 2));
		sPos += 2;

		if (sep2)
			sPos++;
		julMin = Integer.parseInt(formTimeData.substring(sPos, sPos + 2));
		sPos += 2;

		if (sep2)
			sPos++;

		julSec = Integer.parseInt(formTimeData.substring(sPos, sPos + 2));
		sPos += 2;
		if (fracLen > 0){
			sPos++;
			fOut = formTimeData.substring(sPos, sPos + fracLen);
		}

		// For example, 01:02:03.5 gives 3723.5; with no fraction the value ends in .0.
		return BigDecimal.parse(Integer.toString(((julHour * 3600) + (julMin * 60) + julSec)) + "." + fOut);
	}

	
	private static int weekToOrdinal( int year,  int week1,  int day1)
	{
	  // 4 January is always in ISO week 1, so ord = week × 7 + day − (weekday of 4 January + 3).
	  // If 4 January is a Monday, week 1 day 1 gives 7 + 1 − 4 = 4. The result is yyyyddd.
	  int jan1;
	  int ord;

	  // Work out Day of week for Jan 4, which is always in ISO 8601 week 1
	  LocalDate dateJan = LocalDate.of(year, 1, 4);
	  jan1 = dateJan.getDayOfWeek().getValue();
	 
	  ord = week1 * 7 + day1 - (jan1 + 3);
	  
	  int ordIn = dateJan.lengthOfYear();
	  
	  if( ord < 1 )
	  {
		 year--;
		 // Days before day 1 belong to the previous year, whose length is taken after the
		 // decrement.
		 ord += dateJan.withYear(year).lengthOfYear();
	  }
	  else
	  if( ord > ordIn )
	  {
		  // Days past the year's last day belong to the next year.
		  ord -= ordIn;
		 year++;
	  }

	  return year*1000 + ord;
	}

	
	public static int integerOfFormattedDate(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDate(inData, initOffset, inLength, outData, outOffset, outLength, 0);
		
	}


	public static int integerOfFormattedDateE(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDateE(inData, initOffset, inLength, outData, outOffset, outLength, 0);		
	}
	
	

	public static int integerOfFormattedDateN(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, boolean boolOrder) {
		return integerOfFormattedDateN(inData, initOffset, inLength, outData, outOffset, outLength, boolOrder, 0);
		
	}
	
	
	public static int integerOfFormattedDateU(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDateU(inData, initOffset, inLength, outData, outOffset, outLength, 0);
		
	}


	public static int integerOfFormattedDateUC(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDateUC(inData, initOffset, inLength, outData, outOffset, outLength, 0);
		
	}


	public static int integerOfFormattedDateLilian(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDate(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_LILIAN);		
	}


	public static int integerOfFormattedDateLilianE(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDateE(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_LILIAN);		
	}
	
	

	public static int integerOfFormattedDateLilianN(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength, boolean boolOrder) {
		return integerOfFormattedDateN(inData, initOffset, inLength, outData, outOffset, outLength, boolOrder, IDATE_BIAS_LILIAN);		
	}
	
	
	public static int integerOfFormattedDateLilianU(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDateU(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_LILIAN);		
	}


	public static int integerOfFormattedDateLilianUC(byte[] inData, int initOffset, int inLength, byte[] outData, int outOffset, int outLength) {
		return integerOfFormattedDateUC(inData, initOffset, inLength, outData, outOffset, outLength, IDATE_BIAS_LILIAN);		
	}


	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted date
	 * @param outOffset offset of the formatted date
	 * @param outLength length of the formatted date
	 * @param century bias added to the integer date
	 * @return The integer date for the formatted date. If it is an invalid date value, the function errors.
	 */
	private static int integerOfFormattedDate(byte[] inData, int initOffset, int inLength, byte[] outData,int outOffset, int outLength, int century) {
		CodePage codePage = new CodePage(StandardCharsets.US_ASCII);
		return integerOfFormattedDate(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength), century);
	}
	
	
	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the EBCDIC formatted date
	 * @param outOffset offset of the formatted date
	 * @param outLength length of the formatted date
	 * @param century bias added to the integer date
	 * @return The integer date for the formatted date. If it is an invalid date value, the function errors.
	 */
	private static int integerOfFormattedDateE(byte[] inData, int initOffset, int inLength, byte[] outData,int outOffset, int outLength, int century) {
		byte[] convertedOutData = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, outData, outOffset, outLength, RunUnit.getCurrentRunUnitOrDefault());
		return integerOfFormattedDate(inData, initOffset, inLength, convertedOutData, 0, convertedOutData.length, century);
	}
	
	
	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted date
	 * @param outOffset offset of the formatted date
	 * @param outLength length of the formatted date
	 * @param century bias added to the integer date
	 * @return The integer date for the formatted date. If it is an invalid date value, the function errors.
	 */
	private static int integerOfFormattedDateN(byte[] inData, int initOffset, int inLength, byte[] outData,int outOffset, int outLength, boolean boolOrder, int century) {
		CodePage codePage = CodePage.getUnicode(boolOrder);
		return integerOfFormattedDate(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength), century);
	}
	
	
	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted date
	 * @param outOffset offset of the formatted date
	 * @param outLength length of the formatted date
	 * @param century bias added to the integer date
	 * @return The integer date for the formatted date. If it is an invalid date value, the function errors.
	 */
	private static int integerOfFormattedDateU(byte[] inData, int initOffset, int inLength, byte[] outData,int outOffset, int outLength, int century) {
		CodePage codePage = CodePage.getUTF8();
		return integerOfFormattedDate(codePage.getString(inData, initOffset, inLength), codePage.getString(outData, outOffset, outLength), century);
	}


	/**
	 * @param inData the format
	 * @param initOffset offset of the format
	 * @param inLength length of the format
	 * @param outData the formatted date
	 * @param outOffset offset of the formatted date
	 * @param outLength length of the formatted date
	 * @param century bias added to the integer date
	 * @return The integer date for the formatted date. If it is an invalid date value, the function errors.
	 */
	private static int integerOfFormattedDateUC(byte[] inData, int initOffset, int inLength, byte[] outData,int outOffset, int outLength, int century) {	
		return integerOfFormattedDateU(inData, initOffset, inLength, outData, outOffset, UCLen(outData, outOffset, outLength), century);
	}

	
	/**
	 * Calculates the integer date for a formatted date.
	 *
	 * @param inFormat the format
	 * @param out the formatted date
	 * @param century bias added to the integer date
	 * @return The integer date for the formatted date. If 'out' is an invalid date value, the function errors.
	 */
	private static int integerOfFormattedDate(String inFormat, String out, int century) {
		int inFormatFlg = setDateFlag(inFormat)	| setTimeFlag(inFormat) | setTypeFlag(inFormat);
	
		// Any mismatch with the format throws before parsing, so the positions below are safe.
		int returnStatus = testFormattedDatetime(inFormat, out, century);
		if ( returnStatus!= 0)
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 181, 68, "INTEGER-OF-FORMATTED-DATE");

		int sPos = 0;
		int julianDate=0;
		int year, month, day, julianDay;

		// Determine the year
		boolean sep = ((inFormatFlg & DateTimeFlag.ExtFmt) == DateTimeFlag.ExtFmt);

		year = Integer.parseInt(out.substring(sPos, sPos + 4));

		sPos += 4;

		if (sep)
			sPos++;

		if ((inFormatFlg & DateTimeFlag.YYYYMMDD) == DateTimeFlag.YYYYMMDD) {
			// Process format input of YYYYMMDD
			month = Integer.parseInt(out.substring(sPos, sPos + 2));

			sPos += 2;

			if (sep)
				sPos++;

			// Determine the day in the month.
			day = Integer.parseInt(out.substring(sPos, sPos + 2));

			returnStatus = year * 10000 + month * 100 + day;

			julianDate = date2i(returnStatus);

		} else if ((inFormatFlg & DateTimeFlag.YYYYWWD) == DateTimeFlag.YYYYWWD) {
			// Process format input of YYYYWWD
			sPos++;

			// The 'W' was stepped over just before, so this reads the two week digits.
			month = Integer.parseInt(out.substring(sPos, sPos + 2));

			sPos += 2;

			if (sep)
				sPos++;

			// Determine the day in the week.
			day = Integer.parseInt(out.substring(sPos, sPos + 1));
			returnStatus = weekToOrdinal(year, month, day);

			julianDate = day2i(returnStatus);
		} else {
			// Process format input of YYYYDDD
			julianDay = Integer.parseInt(out.substring(sPos, sPos + 3));

			julianDate = day2i(year * 1000 + julianDay);

		}
		// century is added as a bias: 0 for ANSI results, IDATE_BIAS_LILIAN for Lilian ones.
		return julianDate + century;
		
	}

	/* Format Flags              
	 *  ExtFmt     - Extended format specifier (e.g. YYYY-MM-DD)                   
	 *  YYYYMMDD   - YYYYMMDD calendar date specified.                           
	 *  YYYYDDD    - YYYYDDD ordinal date specified.                                    
	 *  YYYYWWD    - YYYYWWD week date specified.                                    
	 *  UTC        - UTC time.
	 *  OffsTime   - Offset from UTC specified,e.g. -05:00                          
	 *  IsDate     - ocFmt string contains a date
	 *  IsTime     - ocFmt string contains a time                        
	 */
	class DateTimeFlag
	{
		// Values defined as a bitmapped flag.
		final static int None         = 0x0000;
		/**
		 * ExtFmt is set by both setDateFlag and setTimeFlag; OR-ing their results merges the two.
		 */
		final static int ExtFmt       = 0x0001;
		final static int YYYYMMDD     = 0x0002;
		final static int YYYYDDD      = 0x0004;
		final static int YYYYWWD      = 0x0008;
		final static int UTC          = 0x0010;
		final static int OffsTime     = 0x0020;
		// Mask bits
		final static int IsDate       = 0x0040;
		final static int IsTime       = 0x0080;
	}
	
}
