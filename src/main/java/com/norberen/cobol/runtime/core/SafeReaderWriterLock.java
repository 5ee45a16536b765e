/*
 * Returns a platform reader-writer lock when thread safety is requested, otherwise one
 * NullReaderWriterLock shared by all callers.
 */
package com.norberen.cobol.runtime.core;

public class SafeReaderWriterLock
{
	private static final NullReaderWriterLock sharedNullReaderWriterLock = new NullReaderWriterLock();
	public static ISafeReaderWriterLock get(boolean isThreadSafe)
	{
		return (isThreadSafe ? RuntimePlatform.getReaderWriterLock() : sharedNullReaderWriterLock);
	}
}
