/*
 * Gives CBL_GET_OS_INFO a block whose length field says 15: it must return 0, set the length to 14
 * and leave the five X bytes from offset 15 untouched.
 */
package com.norberen.cobol.api;

import static org.junit.Assert.assertEquals;

import com.norberen.cobol.program.Reference;

import org.junit.Test;

public class OsInfoTest {

	@Test
	public void shortBlockIsNotOverrun() {
		byte[] storage = new byte[20];
		java.util.Arrays.fill(storage, (byte) 'X');
		Reference block = new Reference(storage, 0);
		block.put2CompX(0, 15);
		assertEquals(0, new OsInfo().CBL_GET_OS_INFO(block));
		assertEquals(14, block.get2CompX(0));
		assertEquals("XXXXX", new String(storage, 15, 5));
	}
}
