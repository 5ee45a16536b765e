/*
 * Checks stored bytes and sizes of numeric fields. Packed Comp3S keeps a sign nibble and unsigned
 * Comp6U has none. Binary CompS and CompU take the fewest bytes that hold the digits and sign, and
 * CompX takes its byte count. An external field whose length runs past its text throws.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.norberen.cobol.datatypes.COBOLField;
import com.norberen.cobol.datatypes.ExternalField;
import com.norberen.cobol.program.COBOLRuntimeException;

import java.util.Arrays;

import org.junit.Test;

/**
 * Storage sizes of the numeric types follow the digit count (or byte count for COMP-X).
 */
public class COBOLTypeTest {

	private static byte[] stored(COBOLField f) {
		return Arrays.copyOfRange(f.Bytes, f.Offset, f.Offset + f.FieldSize);
	}

	private static byte[] bytes(int... b) {
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = (byte) b[i];
		return r;
	}

	@Test
	public void packedDecimalSizes() {
		// Five digits plus sign nibble D fill three bytes; four digits get a leading zero nibble
		// to fill whole bytes, ending with sign C.
		assertArrayEquals(bytes(0x12, 0x34, 0x5D), stored(new Comp3S(5, 0, "-12345")));
		assertArrayEquals(bytes(0x01, 0x23, 0x4C), stored(new Comp3S(4, 0, "1234")));
		assertArrayEquals(bytes(0x12, 0x34), stored(new Comp6U(4, 0, "1234")));
		assertArrayEquals(bytes(0x01, 0x23), stored(new Comp6U(3, 0, "123")));
	}

	@Test
	public void binarySizesHoldTheDigits() {
		assertEquals(4, new CompS(9, 0, "-2").FieldSize);
		assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFE), stored(new CompS(9, 0, "-2")));
		// 9999999 fits in 24 bits unsigned (up to 16777215), but 3 signed bytes only reach
		// 8388607.
		assertEquals("7 unsigned digits fit in 3 bytes", 3, new CompU(7, 0, "9999999").FieldSize);
		assertEquals("but 7 signed digits need 4", 4, new CompS(7, 0, "-9999999").FieldSize);
		assertEquals(8, new CompS(18, 0, "1").FieldSize);
		assertEquals(9, new CompS(19, 0, "1").FieldSize);
		// Two bytes big-endian: 513 is 2 * 256 + 1.
		assertArrayEquals(bytes(0x02, 0x01), stored(new CompX(2, "513")));
	}

	@Test
	public void externalNumberWhoseLengthRunsPastItsTextFails() {
		// Six bytes: four hold the value 9, but only two characters follow.
		byte[] text = bytes(0, 0, 0, 9, '1', '2');
		assertThrows(COBOLRuntimeException.class, () -> new ExternalField(0x10b).ConvertTo(text, 0, 6, new DisplayU(5, 0, "0")));
		assertThrows(COBOLRuntimeException.class, () -> new ExternalField(0x107).ConvertTo(text, 0, 6, new DisplayU(5, 0, "0")));
	}
}
