/*
 * Checks that NativeWin32MultiProcLocker.lockFile throws rather than returns when the
 * WaitForSingleObject entry, replaced here through RuntimeSystem.registerEntry, fails.
 */
package com.norberen.cobol.runtime.platform;

import static org.junit.Assert.fail;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;

import org.junit.Test;

public class NativeWin32MultiProcLockerTest {

	@Test
	public void lockFileFailsWhenTheWaitCallFails() {
		RuntimeSystem.registerEntry("WaitForSingleObject", (arguments, usages) -> {
			throw new CobolException("wait failed");
		});
		NativeWin32MultiProcLocker locker = new NativeWin32MultiProcLocker("trace.bin", "1");
		try {
			locker.lockFile();
			fail("lockFile must not return without the mutex");
		} catch (RuntimeException e) {
		}
	}
}
