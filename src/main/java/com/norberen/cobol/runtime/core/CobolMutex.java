/*
 * Wraps a Mutex and records which COBOL thread id took it and a status of Open, On, Off or Closed,
 * which is used for display and for thread-end cleanup. Construction may take ownership at once,
 * WaitOne marks the caller as owner when the wait succeeds, ReleaseMutex marks it Off, and Close
 * marks it Closed and clears the owner. When a thread ends, threadCleanup acts only if the mutex
 * is On and that thread owns it, either reporting an error or releasing the mutex.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.CobolThread;
import com.norberen.cobol.program.COBOLRuntimeException;

/**
 * Maps to an underlying Mutex instance
 * 
 */
public class CobolMutex implements RuntimeHandle.IThreadCleanable {
	private Mutex mutex;
	private int ownerThreadId;
	private final RunUnit runUnit;
	/**
	 * Indexed by the mutexStatus value, so its order must stay Open, On, Off, Closed to match
	 * values 0 to 3.
	 */
	private static final String[] statusMessage = { "Open", "On", "Off", "Closed" };

	private enum mutexStatus {
		Open(0), On(1), Off(2), Closed(3);

		private int _value;

		mutexStatus(int Value) {
			this._value = Value;
		}

		public int value() {
			return _value;
		}
	};

	private mutexStatus status;

	/**
	 * Constructs a new mutex with the specified initial owner.
	 *
	 * @param initiallyOwned
	 *            {@code true} if the calling thread is to obtain ownership of the
	 *            mutex
	 * @param runUnit
	 */
	public CobolMutex(boolean initiallyOwned, RunUnit runUnit) {
		this.mutex = new Mutex(initiallyOwned, runUnit);
		if (initiallyOwned) {
			this.ownerThreadId = CobolThread.getCurrentThread().getCobolThreadId();
			this.status = mutexStatus.On;
		} else {
			// An owner id of 0 stands for no owner throughout this class.
			this.ownerThreadId = 0;
			status = mutexStatus.Open;
		}

		this.runUnit = runUnit;

	}

	public boolean WaitOne(int milliseconds, boolean exitContext) {
		// Owner and status change only when the wrapped wait reports success, so a timed-out wait
		// leaves them as they were.
		if (mutex.waitOne(milliseconds, exitContext)) {
			ownerThreadId = CobolThread.getCurrentThread().getCobolThreadId();
			status = mutexStatus.On;
			return true;
		}
		return false;

	}

	public void WaitOne() {
		// A failed wait leaves owner and status unchanged and gives the caller no sign of it.
		if (mutex.waitOne()) {
			ownerThreadId = CobolThread.getCurrentThread().getCobolThreadId();
			status = mutexStatus.On;
		}

	}

	public void ReleaseMutex() {
		this.mutex.releaseMutex();
		status = mutexStatus.Off;
	}

	public void Close() {
		this.mutex.close();
		ownerThreadId = 0;
		status = mutexStatus.Closed;
	}

	/**
	 * implements Cleanable interface - cleanup from thread termination
	 */
	@Override
	public RuntimeException threadCleanup(CobolThread cobolThread, int handle, boolean reportError,
			RuntimeException currentReportableException) {

		// Cleanup applies only to a thread that still owns the mutex while it is On.
		if (status == mutexStatus.On)
			if (cobolThread.cobolThreadID == ownerThreadId) {
				// With reportError, the mutex is left held and error 20 is raised, chained to any
				// earlier exception; otherwise the mutex is released.
				if (reportError) {
					if (currentReportableException == null)
						currentReportableException = new COBOLRuntimeException(runUnit,
								20,
								"outstanding mutex (handle=" + handle + ")");
					else
						currentReportableException = new COBOLRuntimeException(runUnit,
								20, currentReportableException,
								"outstanding mutex (handle=" + handle + ")");

				} else {
					ReleaseMutex();
					status = mutexStatus.Off;
				}

				// The owner id is cleared in both branches.
				ownerThreadId = 0;
			}

		return currentReportableException;
	}

	@Override
	public String toString() {
		return statusMessage[status.value()];
	}

}
