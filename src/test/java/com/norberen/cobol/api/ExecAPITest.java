/*
 * Runs a synchronous shell pipeline in a new console that prints 100000 lines and expects status 0
 * within 20 seconds, so large output must not stall the call.
 */
package com.norberen.cobol.api;

import static org.junit.Assert.assertEquals;

import com.norberen.cobol.references.longRef;

import org.junit.Test;

public class ExecAPITest {

	@Test(timeout = 20000)
	public void synchronousNewConsoleCommandWithLargeOutputReturns() {
		int flags = ExecAPI.ExecFlags.Synchronous.value() | ExecAPI.ExecFlags.NewConsole.value();
		assertEquals(0, new ExecAPI().exec("yes order-line | head -n 100000", null, new longRef(0), flags));
	}
}
