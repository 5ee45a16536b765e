/*
 * Checks that readByte returns 0xFF as 255 rather than -1 and returns -1 only at the end, and that
 * readBytes from beyond the end returns 0.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MemoryStreamTest {

	@Test
	public void readsHighBytesAndReportsNothingPastTheEnd() {
		MemoryStream stream = new MemoryStream();
		stream.write(new byte[] { (byte) 0xFF, 0x41 });
		stream.position(0);
		assertEquals(0xFF, stream.readByte());
		assertEquals(0x41, stream.readByte());
		assertEquals(-1, stream.readByte());

		stream.position(10);
		assertEquals(0, stream.readBytes(new byte[4], 0, 4));
	}
}
