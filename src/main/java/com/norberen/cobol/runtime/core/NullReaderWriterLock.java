package com.norberen.cobol.runtime.core;

/**
 * Lock that never blocks and never excludes; both "held" queries always return false. Use only
 * where no concurrent access needs guarding.
 */
public class NullReaderWriterLock implements ISafeReaderWriterLock
{

	@Override
	public void acquireReaderLock()
	{
		// Do nothing, do not even consume any time (useful for performance cases)
	}

	@Override
	public void acquireWriterLock()
	{
		// Do nothing, do not even consume any time (useful for performance cases)	
	}

	@Override
	public boolean isReaderLockHeld()
	{
		return false;
	}

	@Override
	public boolean isWriterLockHeld()
	{
		return false;
	}

	@Override
	public void releaseLock()
	{
		// Do nothing
	}

	@Override
	public void releaseReaderLock()
	{
		// Do nothing
	}

	@Override
	public void releaseWriterLock()
	{
		// Do nothing		
	}

}
