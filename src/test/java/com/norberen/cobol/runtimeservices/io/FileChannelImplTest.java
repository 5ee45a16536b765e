/*
 * Checks that a range locked by tryLock through one FileChannelImpl cannot be locked through a
 * second one on the same file until it is released, and can be locked after that.
 */
package com.norberen.cobol.runtimeservices.io;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import org.junit.Test;

import com.norberen.cobol.runtime.core.bytestream.ByteStreamIO;

public class FileChannelImplTest {

	@Test
	public void tryLockHoldsTheRangeUntilReleased() throws Exception {
		File f = File.createTempFile("fci", ".dat");
		f.deleteOnExit();
		FileChannelImpl first = new FileChannelImpl(ByteStreamIO.Open(f.getPath(), AccessMode.ReadWrite, DenyMode.NeitherReadOrWrite, false));
		FileChannelImpl second = new FileChannelImpl(ByteStreamIO.Open(f.getPath(), AccessMode.ReadWrite, DenyMode.NeitherReadOrWrite, false));
		FileLock lock = first.tryLock(0, 10, false);
		try {
			second.tryLock(0, 10, false);
			fail("a range taken by tryLock was free to another handle");
		} catch (OverlappingFileLockException | IOException expected) {
		}
		lock.release();
		second.tryLock(0, 10, false).release();
		first.close();
		second.close();
	}
}
