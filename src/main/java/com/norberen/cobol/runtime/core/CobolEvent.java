package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.COBOLSyncException;

/**
 * A class that follows the MSNET semantics of an Event and the additional state
 */
public class CobolEvent {

	/**
	 * Additional internal states for this Event for MSNET compatibility
	 */
	private enum EventStatus {
		OPEN("Open"),
		TRUE("True"),
		FALSE("False"),
		CLOSED("Closed");

		public final String message;

		EventStatus(String message) {
			this.message = message;
		}
	}

	/**
	 * status of the Event
	 */
	private EventStatus status;

	public CobolEvent(boolean initialState) {
		// An initially unset event starts OPEN rather than FALSE. Both count as not posted.
		status = initialState ? EventStatus.TRUE : EventStatus.OPEN;
	}

	/**
	 * Test for the Event to become set. If it is already set then return
	 * true. If it is closed then throw a COBOLSyncException. If the Event is not set then
	 * block until it is Set
	 *
	 * @return true once the event is set
	 */
	public synchronized boolean waitOne() {
		if (status == EventStatus.CLOSED) {
			throw new COBOLSyncException(1002);
		}

		// Looping re-checks the status after every wake-up, covering spurious wake-ups and a reset
		// made before this thread reacquires the monitor.
		while (status != EventStatus.TRUE) {
			if (status == EventStatus.CLOSED) {
				throw new COBOLSyncException(1002);
			}
			try {
				wait();

				// If this thread is interrupted and the run unit asks for it,
				// the interrupted exception is reported up.
			} catch (InterruptedException e) {

				// Clear the interrupted flag.
				Thread.interrupted();

				RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
				// If the run unit does not request it, the interrupt is swallowed and waiting
				// continues.
				if (runUnit.throwInterruptedException) {
					throw new COBOLRuntimeException(runUnit, 249, e);
				}
			}
		}
		return true;
	}

	/**
	 * Wait up to ms milliseconds for the event to be set.
	 * true is returned if the event is set or closed, false if it is open or reset
	 *
	 * @param ms the maximum time to wait in milliseconds
	 * @return whether the event was posted
	 */
	public synchronized boolean waitOne(long ms) {
		boolean posted = false;
		if (status == EventStatus.CLOSED) {
			throw new COBOLSyncException(1002);
		}
		if (status == EventStatus.TRUE) {
			return true;
		}
		try {
			// Waits once, not in a loop, so it can return before ms elapses. A ms of 0 waits
			// without limit, and a negative ms throws IllegalArgumentException.
			wait(ms);
		} catch (InterruptedException e) {
			// Clear the interrupted flag.
			Thread.interrupted();

			RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
			if (runUnit.throwInterruptedException) {
				throw new COBOLRuntimeException(runUnit, 249, e);
			}
		}

		// An event closed during the wait counts as posted.
		posted = (status != EventStatus.FALSE) && (status != EventStatus.OPEN);
		return posted;
	}

	/**
	 * Reset the Event.
	 */
	public synchronized void reset() {
		if (status == EventStatus.CLOSED) {
			throw new COBOLSyncException(1002);
		}
		status = EventStatus.FALSE;
	}

	/**
	 * Set an event. This frees all threads blocking
	 * on an event Wait
	 */
	public synchronized void set() {
		if (status == EventStatus.CLOSED) {
			throw new COBOLSyncException(1002);
		}
		// The status stays TRUE until reset, so every waiter woken here passes its loop.
		status = EventStatus.TRUE;
		notifyAll();
	}

	/**
	 * Close the event and wake all threads waiting on it.
	 * Any event that is in a Closed state cannot be used again.
	 */
	public synchronized void close() {
		// close is allowed on an already closed event and does not throw.
		status = EventStatus.CLOSED;
		notifyAll();
	}

	/**
	 * Return if the event is posted
	 *
	 * @return true if the event is set
	 */
	public synchronized boolean isPosted() {
		return status == EventStatus.TRUE;
	}

	/**
	 * Debugging information on the current status of the Event
	 */
	@Override
	public synchronized String toString() {
		return status.message;
	}
}
