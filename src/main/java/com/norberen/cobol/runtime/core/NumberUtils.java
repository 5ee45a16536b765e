package com.norberen.cobol.runtime.core;

public class NumberUtils
{
	/** Converts a byte to an unsigned value.
	 * 
	 * @param b byte value to convert
	 * @return a value in the range 0..255
	 */
	public static int byteToUbyte(byte b)
	{
		if(b < 0)
		{
			// Example: -1 becomes 255.
			return 256+b;
		}
		else
		{
			return b;
		}
	}

	/** Converts an intager in the range 0..255 to a byte
	 * 
	 * @param u unsigned int value to convert
	 * @return byte in the range -128...127
	 */
	
	public static byte ubyteToByte(int u)
	{
		// Negative input uses its absolute value. Example: 200 gives -56, -5 gives 5.
		if(u < 0)
		{
			u = -u;
		}
		byte output = (byte)(u % 256);
		if(output > 128)
		{
			output = (byte) (output - 256);
		}
		return output;
	}

	/**
	 * Formats a non-negative value in the given radix, zero-padded to at least the given length.
	 * 
	 * @param value the value to format
	 * @param length the printed length
	 * @param radix the base to print in
	 * 
	 * @return formatted string
	 * 
	 */
	public static String formatNum(long value, int length, int radix)
	{
		// Negative values print as 0, and a negative radix falls back to 10.
		if(value < 0)
		{
			value = 0;
		}
		
		if(radix < 0)
		{
			radix = 10;
		}

		
		/* Insert the number to the given radix */
		int minNumDigits = calcMinNumDigits(value, radix);
		// length is a minimum; digits are never cut. Example: formatNum(255, 4, 16) gives "00ff",
		// formatNum(255, 1, 10) gives "255".
		if(minNumDigits > length)
		{
			length = minNumDigits;
		}
		StringBuilder sb = new StringBuilder(length);

		for(int i = 0 ; i < length-minNumDigits; i++)
		{
			sb.append('0');
		}
		sb.append(Long.toString(value, radix));
		return sb.toString();
	}
	
	private static int calcMinNumDigits(long value, int radix)
	{
		// Zero still needs one digit.
		if (value <= 0)
		{
			return 1;
		}
		int minLength = 0;
		while(value > 0)
		{
			minLength++;
			value /= radix;
		}
		return minLength;
	}
}
