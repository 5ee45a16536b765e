/*
 * Checks that a DenyMode built from its two flags, read first and write second, gives the same
 * deny-mode byte as the matching preset in all four combinations.
 */
package com.norberen.cobol.runtimeservices.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DenyModeTest {

	@Test
	public void flagsGiveTheCodesOfThePresets() {
		assertEquals(DenyMode.BothReadAndWrite.getDenyModeByte(), new DenyMode(true, true).getDenyModeByte());
		assertEquals(DenyMode.Read.getDenyModeByte(), new DenyMode(true, false).getDenyModeByte());
		assertEquals(DenyMode.Write.getDenyModeByte(), new DenyMode(false, true).getDenyModeByte());
		assertEquals(DenyMode.NeitherReadOrWrite.getDenyModeByte(), new DenyMode(false, false).getDenyModeByte());
	}
}
