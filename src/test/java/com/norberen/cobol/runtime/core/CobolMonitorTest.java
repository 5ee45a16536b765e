/*
 * Checks that conversions between CobolMonitor locks are refused when asked for after the lock
 * orders below, and that cleanup works after release. Browse then read refuses browseToWrite,
 * browse then write refuses writeToBrowse, and read then browse refuses browseToRead, each with
 * sync error 1006. The locks stay held, so unwrite and unbrowse afterwards bring the monitor back
 * to Open. Cleanup of the current thread after release and write also leaves it Open.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norberen.cobol.api.CobolThread;
import com.norberen.cobol.program.COBOLSyncException;

import org.junit.Test;

public class CobolMonitorTest {

	/**
	 * Runs the step and passes only if it throws COBOLSyncException with error 1006; a normal
	 * return fails the test.
	 */
	private static void expect1006(Runnable step) {
		try {
			step.run();
			fail("out of order conversion must be refused");
		} catch (COBOLSyncException e) {
			assertEquals(1006, e.error);
		}
	}

	@Test(timeout = 10000)
	public void conversionsOutOfOrderAreRefusedAndKeepTheLocks() {
		CobolMonitor browseRead = new CobolMonitor(null);
		browseRead.browse(null);
		browseRead.read(null);
		expect1006(() -> browseRead.browseToWrite(null));

		CobolMonitor browseWrite = new CobolMonitor(null);
		browseWrite.browse(null);
		browseWrite.write(null);
		expect1006(() -> browseWrite.writeToBrowse(null));
		browseWrite.unwrite(null);
		browseWrite.unbrowse(null);
		assertEquals("Open", browseWrite.toString());

		CobolMonitor readBrowse = new CobolMonitor(null);
		readBrowse.read(null);
		readBrowse.browse(null);
		expect1006(() -> readBrowse.browseToRead(null));
		readBrowse.unbrowse(null);
	}

	@Test
	public void threadEndAfterReleaseFreesTheMonitor() {
		CobolMonitor monitor = new CobolMonitor(null);
		monitor.release(null);
		monitor.write(null);
		monitor.threadCleanup(CobolThread.getCurrentThread(), 1, false, null);
		assertEquals("Open", monitor.toString());
	}
}
