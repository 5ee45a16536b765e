/*
 * Checks that a reader lock taken on two threads, released by one with releaseReaderLock and by
 * the other with releaseLock, then lets a writer in. The single-thread executor keeps the other
 * reader on one thread.
 */
package com.norberen.cobol.runtime.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

public class J2SEReentrantReadWriteLockTest {

	@Test(timeout = 10000)
	public void secondReaderReleasesAfterTheFirstSoAWriterGetsIn() throws Exception {
		J2SEReentrantReadWriteLock lock = new J2SEReentrantReadWriteLock();
		ExecutorService other = Executors.newSingleThreadExecutor();
		try {
			other.submit(lock::acquireReaderLock).get();
			lock.acquireReaderLock();
			lock.releaseReaderLock();
			other.submit(lock::releaseLock).get();
			lock.acquireWriterLock();
			lock.releaseWriterLock();
		} finally {
			other.shutdownNow();
		}
	}
}
