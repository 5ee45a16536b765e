/*
 * Reader-writer lock with per-mode acquire, release and held checks, plus releaseLock for both
 * modes.
 */
package com.norberen.cobol.runtime.core;

public interface ISafeReaderWriterLock
{
	void releaseLock();

	void acquireReaderLock();

	void acquireWriterLock();

	void releaseWriterLock();

	void releaseReaderLock();

	boolean isReaderLockHeld();

	boolean isWriterLockHeld();
}
