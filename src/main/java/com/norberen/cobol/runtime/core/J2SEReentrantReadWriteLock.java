/*
 * Implements ISafeReaderWriterLock on top of one ReentrantReadWriteLock. Flags record whether a
 * read or write hold was taken, and releaseLock releases each flagged mode.
 */
package com.norberen.cobol.runtime.core;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class J2SEReentrantReadWriteLock implements ISafeReaderWriterLock
{
	private final ReentrantReadWriteLock fLock = new ReentrantReadWriteLock();

	private final Lock fReadLock = fLock.readLock();

	/**
	 * This is a plain, unsynchronized field shared by every thread using this object.
	 */
	private boolean readLocktaken = false;

	private final Lock fWriteLock = fLock.writeLock();

	private boolean writeLocktaken = false;

	@Override
	public void releaseLock()
	{
		// Releases at most one read hold and one write hold, in that order.
		if (readLocktaken)
			releaseReaderLock();
		if (writeLocktaken)
			releaseWriterLock();
	}

	@Override
	public void acquireReaderLock()
	{
		fReadLock.lock();
		this.readLocktaken = true;
	}

	@Override
	public void acquireWriterLock()
	{
		fWriteLock.lock();
		this.writeLocktaken = true;
	}

	@Override
	public void releaseWriterLock()
	{
		fWriteLock.unlock();
		this.writeLocktaken = false;
	}

	@Override
	public void releaseReaderLock()
	{
		fReadLock.unlock();
		// The flag comes from the lock's total read-hold count across all threads. For example,
		// two acquireReaderLock calls and then one release leave the count at 1, so the flag stays
		// true.
		this.readLocktaken = fLock.getReadLockCount() > 0;
	}

	@Override
	public boolean isReaderLockHeld()
	{
		return this.readLocktaken;
	}

	@Override
	public boolean isWriterLockHeld()
	{
		return this.writeLocktaken;
	}
}
