/*
 * Checks both ways a CobolEvent wait ends: closing the event wakes a thread blocked in an untimed
 * wait with a COBOLSyncException, and a timed wait on an event built set returns true even with a
 * zero timeout.
 */
package com.norberen.cobol.runtime.core;

import static org.junit.Assert.assertTrue;

import com.norberen.cobol.program.COBOLSyncException;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class CobolEventTest {

	@Test(timeout = 10000)
	public void closeEndsAnUntimedWaitWithASyncError() throws Exception {
		CobolEvent event = new CobolEvent(false);
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		Thread waiter = new Thread(() -> {
			try {
				event.waitOne();
			} catch (Throwable t) {
				thrown.set(t);
			}
		});
		waiter.start();
		// Polls until the waiter is parked, so close runs during the wait and not before it
		// starts.
		while (waiter.getState() != Thread.State.WAITING)
			Thread.sleep(10);
		event.close();
		waiter.join(2000);
		assertTrue(thrown.get() instanceof COBOLSyncException);
	}

	@Test(timeout = 10000)
	public void timedWaitOnASetEventReturnsAtOnce() {
		assertTrue(new CobolEvent(true).waitOne(0));
	}
}
