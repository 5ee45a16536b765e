package com.norberen.cobol.runtime.core;

/**
 * Locks byte ranges of a stream. Each range is a long start offset and a long length.
 */
public interface ICobolStreamLocker
{
	/**
	 * Lock a block of bytes.
	 * @param recordStart
	 * @param recordLength
	 */
	void lock(long recordStart, long recordLength);
	
	/**
	 * Unlock a block of bytes.
	 * @param recordStart
	 * @param recordLength
	 */
	void unlock(long recordStart, long recordLength);
}
