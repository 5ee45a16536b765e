/*
 * Checks two BigDecimal edge cases. Storing the result of a division by zero into signed display
 * fields must leave their bytes untouched. Taking the integer part of a fraction between -1 and 1
 * must give 0 for 0.5 and -1 for -0.5.
 */
package com.norberen.cobol.program;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BigDecimalTest {

	@Test
	public void sizeErrorLeavesEbcdicSignedFieldsUnchanged() {
		// The quotient of 1 by 0 is the value that both store calls below must refuse to write.
		BigDecimal bad = BigDecimal.divide(BigDecimal.loadInt(1), BigDecimal.loadInt(0));
		byte[] included = { (byte) 0xd1, (byte) 0xf2 };
		BigDecimal.storeDisplayLIE(bad, included, 0, 2, 0);
		assertArrayEquals(new byte[] { (byte) 0xd1, (byte) 0xf2 }, included);
		byte[] separate = { 0x60, (byte) 0xf1, (byte) 0xf2 };
		BigDecimal.storeDisplayLSE(bad, separate, 0, 2, 0);
		assertArrayEquals(new byte[] { 0x60, (byte) 0xf1, (byte) 0xf2 }, separate);
	}

	@Test
	public void integerOfAFractionBelowOne() {
		// loadInt(5, -1) is 0.5; the integer part rounds down, so 0.5 gives 0 and -0.5 gives -1.
		assertEquals(0, BigDecimal.compare(BigDecimal.loadInt(0), BigDecimal.integer(BigDecimal.loadInt(5, -1))));
		assertEquals(0, BigDecimal.compare(BigDecimal.loadInt(-1), BigDecimal.integer(BigDecimal.loadInt(-5, -1))));
	}
}
