package com.norberen.cobol.runtime.core;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An implementation of a lock that can be used as a reader-writer lock. There is no difference between reader and writer locks (i.e. they both have the same behaviour).
 */
public class BlockingReaderWriterLock implements ISafeReaderWriterLock {

	/**
	 * One mutex serves readers and writers alike, so readers also exclude each other.
	 */
	private Lock mutex;
	private boolean isHeld;

	/**
	 * Creates a new instance of a BlockingReaderWriterLock
	 */
	public BlockingReaderWriterLock() {
		isHeld = false;
		mutex = new ReentrantLock();
	}

	@Override
	public void releaseLock() {
		// ReentrantLock.unlock throws if the calling thread does not hold the lock, and then
		// isHeld is left unchanged.
		this.mutex.unlock();
		isHeld = false;
	}

	@Override
	public void acquireReaderLock() {
		this.mutex.lock();
		isHeld = true;
	}

	@Override
	public void acquireWriterLock() {
		this.mutex.lock();
		isHeld = true;
	}

	@Override
	public void releaseWriterLock() {
		this.mutex.unlock();
		isHeld = false;
	}

	@Override
	public void releaseReaderLock() {
		this.mutex.unlock();
		isHeld = false;
	}

	@Override
	public boolean isReaderLockHeld() {
		return isHeld;
	}

	@Override
	public boolean isWriterLockHeld() {
		return isHeld;
	}
}
