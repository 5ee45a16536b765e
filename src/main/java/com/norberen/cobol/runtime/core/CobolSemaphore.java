package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.SyncErrors;

import java.util.concurrent.Semaphore;

/**
 * Semaphore management class.
 *
 */
public class CobolSemaphore implements SyncErrors {

	private Semaphore semaphore;

	private boolean closed = false;
	/**
	 * Kept so close can tell whether any permit is still held.
	 */
	private final int count;

	/**
	 * Construct a CobolSemaphore.
	 * 
	 * @param maximumCount
	 *            number of permits
	 */
	public CobolSemaphore(int maximumCount) {
		this.count = maximumCount;
		semaphore = new Semaphore(maximumCount);
	}

	/**
	 * Non interruptible acquire
	 */
	public void acquire() {
		semaphore.acquireUninterruptibly();
		// Clears an interrupt that arrived while blocked, so the caller never sees it.
		Thread.interrupted(); // make sure not to keep interrupted flag
	}

	public boolean tryAcquire() {
		return semaphore.tryAcquire();
	}

	/*
	 * unlock semaphore
	 */
	public void release() {
		semaphore.release();
	}

	public int close() {
		int status = 0;

		if (closed)
			return 1002;

		try {
			// Returns 1007 if permits are out or waiters were released, and 1002 if already
			// closed.
			if (semaphore.availablePermits() != count)
				status = 1007;

			if (semaphore.hasQueuedThreads()) {
				status = 1007;
				// One permit is released for each thread currently queued.
				semaphore.release(semaphore.getQueueLength()); // let any waiting threads proceed
			}

		} catch (RuntimeException e) {
		}

		// Only a second close looks at this flag. acquire and release still work.
		closed = true;
		return status;
	}

	@Override
	public String toString() {
		return "" + semaphore.availablePermits();
	}

}
