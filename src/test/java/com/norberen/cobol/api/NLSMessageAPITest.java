/*
 * Formats with a null-terminated insert: %% becomes one percent sign, %s takes the insert without
 * its terminator, and a % followed by no directive stays as written.
 */
package com.norberen.cobol.api;

import static org.junit.Assert.assertEquals;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

import org.junit.Test;

public class NLSMessageAPITest {

	@Test
	public void percentSignsThatAreNoDirectiveStayInTheText() {
		Reference name = new Reference("LEDGER\0".getBytes(), 0);
		assertEquals("100% of LEDGER, 50%-off",
				NLSMessageAPI.formatInsertionStrings(RunUnit.getCurrentRunUnitOrDefault(), "100%% of %s, 50%-off",
						new Reference[] { name }));
	}
}
