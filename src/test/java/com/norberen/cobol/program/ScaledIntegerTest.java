/*
 * Checks ScaledInteger modulo and ordering. 7 mod 2 gives 1 and 7.5 mod 2 gives 1.5, a negative
 * value with a large positive scaling still sorts below 1, and an unsigned conversion of -1 gives
 * 4294967295.
 */
package com.norberen.cobol.program;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScaledIntegerTest {

	@Test
	public void modAndOrderingFollowTheNumbers() {
		assertEquals("1", new ScaledInteger(7, 0).mod(new ScaledInteger(2, 0)).toString());
		// ScaledInteger(75, -1) is 7.5, and mod keeps the fractional part: 7.5 - 3 * 2 = 1.5.
		assertEquals("1.5", new ScaledInteger(75, -1).mod(new ScaledInteger(2, 0)).toString());
		// scalings too far apart to balance
		assertEquals(-1, new ScaledInteger(-9, 30).compareTo(new ScaledInteger(1, 0)));
		assertEquals(1, new ScaledInteger(1, 0).compareTo(new ScaledInteger(-9, 30)));
		// The 32-bit pattern of -1 read as unsigned is 2^32 - 1.
		assertEquals(4294967295L, ScaledInteger.convertUint32ToScaledInt(-1, 0).value);
	}
}
