/*
 * Opens a file as a RandomAccessFile-based Stream with two kinds of locking. Strict locking
 * emulates share modes: each handle registers read, write, deny-read and deny-write flags in a
 * FileLocker shared by all handles on the same canonical path. The FileLocker holds each flag as a
 * shared one-byte OS lock at fixed high offsets, and an exclusive semaphore byte guards changes to
 * them. Record locking uses exclusive, non-blocking FileChannel locks that must be unlocked with
 * the same offset and length. openFile is the entry point; close or cleanup drops the strict
 * registration, and the FileLocker itself once none remain.
 */
package com.norberen.cobol.runtime.core.bytestream;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.ICobolStreamLocker;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.Stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.NonWritableChannelException;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class UnixStrictLockableFile extends RandomAccessFile implements Stream, ICobolStreamLocker, RuntimeHandle.IRuntimeHandleCleanup {
	static final long MAX32FILESIZE = 0xFFFFFFFFL;
	private final File filename;
	/**
	 * This handle's strict registration; null when strict locking was not used or after release.
	 */
	private FileLocker.UnixStrictLock lock = null;
	private final RunUnit runUnit;
	private final ArrayList<FileLock> fileLocks = new ArrayList<FileLock>();
	private FileChannel fileChannel;
	private static final IRuntimePlatform platform = RuntimePlatform.getPlatform();
	/**
	 * One FileLocker per canonical path, shared by every handle in this JVM; created on the first
	 * strict lock and removed when its last registration is released.
	 */
	private static final Hashtable<String, FileLocker> fileLockers; 

	//Allow overlapping lock regions on the same file from different channels
	static {
		String disableProperty = "sun.nio.ch.disableSystemWideOverlappingFileLockCheck";
		if(platform.getProperty(disableProperty) == null){
			platform.setProperty(disableProperty, "true");
		} 
		fileLockers = new Hashtable<String, FileLocker>();
	}

	/**
	 * On a strict-lock conflict it fails with status 65. The later size and truncation failures
	 * release the registration and close the file before throwing, so no flag stays held for a
	 * handle that never opened.
	 */
	private UnixStrictLockableFile(File filename, int accessMode, int shareMode, boolean truncFile, boolean useStrictLock, RunUnit runUnit) throws IOException {
		super(filename, deduceOpenString(accessMode, shareMode, useStrictLock));
		this.filename = filename;
		this.runUnit = runUnit;
		boolean doRead, doWrite, denyRead, denyWrite;
		// Only the read/write bits of shareMode count. Example: shareMode Read (1) denies writers
		// only, ReadWrite (3) denies nothing, None (0) denies both.
		int access = shareMode & 0x03;
		if (useStrictLock) {
			doWrite = ((accessMode & FileAccess.Write.value()) == FileAccess.Write.value());
			doRead = ((accessMode & FileAccess.Read.value()) == FileAccess.Read.value());
			// Sharing only reads denies writers, sharing only writes denies readers
			denyWrite = (access == FileShare.None.value() || access == FileShare.Read.value());
			denyRead = (access == FileShare.None.value() || access == FileShare.Write.value());
			// Check file locks
			if (tryStrictLock(doWrite, doRead, denyWrite, denyRead) == null) {
				super.close();
				throw new COBOLRuntimeException(runUnit, 65);
			}
		}

		fileChannel = getChannel();
		// Without the 0x40 access option files larger than 4GB are rejected
		if ((accessMode & 0x40) == 0) {
			if (fileChannel.size() > MAX32FILESIZE) {
				try {
					releaseLock();
				} finally {
					super.close();
				}
				throw new COBOLRuntimeException(runUnit, 194);
			}
		}
		if (truncFile) {
			try {
				fileChannel.truncate(0);
			} catch (IOException e) {
				try {
					releaseLock();
				} finally {
					super.close();
				}
				throw e;
			}
		}
	}
	/**
	 * Bit 0x80 picks "rwd", making each content write synchronous. A read-only request without
	 * strict locking opens with "r"; every other case opens read-write.
	 */
	private static String deduceOpenString(int accessMode, int shareMode, boolean useStrictRandomLocking){
    	String openMode = "";
		if((accessMode & 0x80) != 0) {
    		openMode = "rwd";
    	}else if (!useStrictRandomLocking && 
										(accessMode & FileAccess.Read.value()) == FileAccess.Read.value() &&
    									(accessMode & FileAccess.Write.value()) != FileAccess.Write.value()) {
    			openMode = "r";
    	} else {
    			openMode = "rw";
    	}
    	return openMode;
	}
	
	/**
	 * Registers this file handle with the shared strict lock of its file.
	 * 
	 * @param doWrite
	 *            true - register this handle as a writer.
	 * 
	 * @param doRead
	 *            true - register this handle as a reader.
	 * 
	 * @param denyWrite
	 *            true - refuse other writers; fails if a writer is already
	 *            registered.
	 * 
	 * @param denyRead
	 *            true - refuse other readers; fails if a reader is already
	 *            registered.
	 * 
	 * @return NULL if the lock failed
	 */
	private FileLocker.UnixStrictLock tryStrictLock(boolean doWrite, boolean doRead, boolean denyWrite,
			boolean denyRead) throws IOException {
		if (lock != null) {
			throw new COBOLRuntimeException(runUnit, 100,
					"You cannot have more than one strict lock");
		}
		lock = tryLock(this, doWrite, doRead, denyWrite, denyRead);
		return lock;
	}

	/**
	 * Never waits: tryLock returns null when another process holds an overlapping range, and an
	 * overlap within this JVM throws. Both become status 68, which LockRecord treats as not
	 * obtained.
	 */
	@Override
	public void lock(long offset, long length) {
		FileLock lock = null;
		try {
			lock = fileChannel.tryLock(offset, length, false);
			if (lock == null) {
				throw new COBOLRuntimeException(runUnit, 68);
			}
			fileLocks.add(lock);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		} catch (OverlappingFileLockException e) {
			throw new COBOLRuntimeException(runUnit, 68, e);
		}
	}

	/**
	 * Only a lock with exactly this position and size is released; no match raises status 100. The
	 * entry leaves the list once invalid, even when release threw, and the loop breaks right after
	 * so the list is not iterated after removal.
	 */
	@Override
	public void unlock(long offset, long length) {
		boolean releasedFlag = false;
		for (FileLock lock : fileLocks) {
			if (lock.position() == offset && lock.size() == length) {
				try {
					lock.release();
				} catch (ClosedChannelException e) {
					throw new COBOLRuntimeException(runUnit, 2, e);
				} catch (IOException e) {
					throw new COBOLRuntimeException(runUnit, 100, e);
				} finally {
					if (!lock.isValid()) {
						fileLocks.remove(lock);
					}
				}
				releasedFlag = true;
				break;
			}
		}
		if (!releasedFlag) {
			throw new COBOLRuntimeException(runUnit, 100);
		}

	}

	@Override
	public boolean canSeek() {
		return true;
	}

	@Override
	public long length() {
		try {
			return fileChannel.size();
		} catch (ClosedChannelException e) {
			throw new COBOLRuntimeException(runUnit, 2, e);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
	}

	/**
	 * Grows by writing one zero byte at the last new position and shrinks by truncating, then
	 * restores the saved position. Example: length 10, newLength 15 seeks to 14 and writes a byte,
	 * giving size 15.
	 */
	@Override
	public void length(long newLength) {
		long length;
		long currentPosition;
		try {
			length = length();
			currentPosition = fileChannel.position();
			if (newLength > length) {
				seek(newLength - 1);
				writeByte(0);
			} else if (newLength < length) {
				fileChannel.position(newLength);
				fileChannel.truncate(newLength);
			}
			fileChannel.position(currentPosition);
		} catch (ClosedChannelException e) {
			throw new COBOLRuntimeException(runUnit, 2, e);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);

		}
	}

	@Override
	public void position(long offset) {
		try {
			fileChannel.position(offset);
		} catch (ClosedChannelException e) {
			throw new COBOLRuntimeException(runUnit, 2, e);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
	}

	@Override
	public long position() {
		try {
			synchronized (this) {
				return fileChannel.position();
			}
		} catch (ClosedChannelException e) {
			throw new COBOLRuntimeException(runUnit, 2, e);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
	}

	/**
	 * Reads at the channel's current position; returns the byte count, or -1 at end of file. A bad
	 * buffer range becomes status 200.
	 */
	@Override
	public int readBytes(byte[] buffer, int offset, int length) {
		ByteBuffer bb = null;
		try {
			bb = ByteBuffer.wrap(buffer, offset, length);
		} catch (IndexOutOfBoundsException io) {
			throw new COBOLRuntimeException(runUnit, 200, io);
		}
		int readLength = 0;
		try {
			readLength = fileChannel.read(bb);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 68, e);
		}
		return readLength;
	}

	@Override
	public void writeBytes(byte[] buf, int offset, int length) {
		ByteBuffer bb = null;
		try {
			bb = ByteBuffer.wrap(buf, offset, length);
		} catch (IndexOutOfBoundsException io) {
			throw new COBOLRuntimeException(runUnit, 200, io);
		}
		
		try {
			fileChannel.write(bb);
		} catch (NonWritableChannelException e) {
			throw new COBOLRuntimeException(runUnit, 37, e);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
	}
	
	@Override
	public void flush(){
		try {
			fileChannel.force(false);
		} catch (ClosedChannelException e) {
			throw new COBOLRuntimeException(runUnit, 2, e);
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
	}

	/**
	 * Closing the file also closes its channel, which releases any record locks still held.
	 */
	@Override
	public void close() {
		try {
			releaseLock();
			super.close();
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
	}

	@Override
	public void cleanup() {
		this.close();

	}

	/**
	 * Without truncation the file must already exist, else status 13. Strict locking is used when
	 * the file is writable or write access is requested. An IOException is mapped to a status by
	 * whyOpenFileFailed; if the non-strict retry also fails, its reason replaces the first.
	 */
	public static UnixStrictLockableFile openFile(File file, int accessMode, int shareMode, boolean truncFile,
			RunUnit runUnit) {
		UnixStrictLockableFile result = null;
		try {
			if (!truncFile) {
				if (!RuntimePlatform.getPlatform().fileExists(file.getCanonicalPath())) {
					throw new COBOLRuntimeException(runUnit, 13);
				}
			}
			result = new UnixStrictLockableFile(file, accessMode, shareMode, truncFile, file.canWrite()
					|| ((accessMode & FileAccess.Write.value()) == FileAccess.Write.value()), runUnit);
		} catch (IOException s) {
			int reason = whyOpenFileFailed(file, accessMode, s, truncFile, runUnit);
			// Retry without strict locking for read-only access to a file shared for reading
			if (reason == 65
					&& (accessMode & FileAccess.Write.value()) != FileAccess.Write.value()
					&& (shareMode & FileShare.Read.value()) != 0) {
			    try {
			        result = new UnixStrictLockableFile(file, accessMode, shareMode, truncFile, false, runUnit);
			     return result;
			    } catch (IOException i) {
			        reason = whyOpenFileFailed(file, accessMode, i, truncFile, runUnit);
			    }
			}
			throw new COBOLRuntimeException(runUnit, reason, s);
		}
		return result;
	}

	/**
	 * Checks causes in a fixed order and keeps the first match: invalid name 4, directory 21,
	 * missing parent 9, missing file 13, unwritable file for write access 37, existing file with
	 * truncation 36; otherwise 65.
	 */
	private static int whyOpenFileFailed(File file, int accessMode, IOException s, boolean truncFile, RunUnit runUnit) {
		int status = 65;
		try {
			if (!RuntimePlatform.isFilenameValid(file.getCanonicalPath(), true)) {
				status = 4;
			} else {
				String parentName = file.getParent();
				File parentDirectory = parentName == null ? null : new File(parentName);
				if (file.isDirectory()) {
					status = 21;
				} else if (parentName != null && !parentDirectory.exists()) {
					status = 9;
				} else if (!file.exists()) {
					status = 13;
				} else if (!file.canWrite() && (accessMode & FileAccess.Write.value()) == FileAccess.Write.value()) {
					status = 37;
				} else if (truncFile && file.exists()) {
					status = 36;
				}
			}
		} catch (IOException e) {
			throw new COBOLRuntimeException(runUnit, 100, e);
		}
		return status;
	}

	/**
	 * The field is cleared in finally, so a failed release is never retried for this handle.
	 */
	private void releaseLock() throws IOException {
		try {
			if (lock != null) {
				releaseLock(lock);
			}
		} finally {
			lock = null;
		}
	}

	/**
	 * The static synchronized methods share one class lock, so finding, creating and dropping
	 * FileLockers cannot interleave with registering or releasing.
	 */
	private synchronized static FileLocker.UnixStrictLock tryLock(UnixStrictLockableFile file, boolean doWrite,boolean doRead, boolean denyWrite, boolean denyRead) throws IOException {
		return GetFileLocker(file.filename.getCanonicalPath()).tryLock(file, doWrite, doRead, denyWrite, denyRead);
	}

	private synchronized static void releaseLock(FileLocker.UnixStrictLock lock) throws IOException {
			FileLocker locker = lock.getLocker();
			locker.releaseLock(lock);
			RemoveFileLocker(locker);
	}
	
	private synchronized static FileLocker GetFileLocker(String filename) throws IOException{	
		FileLocker locker = fileLockers.get(filename);
		if(locker == null){
			locker = new FileLocker(filename);
			fileLockers.put(filename, locker);
		}
		return locker;
	}
	
	/**
	 * locks is null once the locker is closed, so a repeated call leaves the map alone.
	 */
	private synchronized static void RemoveFileLocker(FileLocker locker) throws IOException{	
		if(locker.locks != null && !locker.hasLocks()) {
			locker.close();
			fileLockers.remove(locker.filename.getCanonicalPath());
		}
	}
	

	/**
	 * The flags are one-byte shared locks at fixed offsets after the locking control block, so
	 * other processes see them; within this JVM each flag also counts its holders.
	 */
	public static class FileLocker {
		private static final long bits40 = 0x000000FFFFFFFFFFL;
		private static final long legacyLockingControlBlock = Long.MAX_VALUE - 5;
		private static final long lockingControlBlock = getLockingControlBlock();
		private static final long semaphoreLocation = lockingControlBlock + 1;
		private static final long writeLocation = lockingControlBlock + 2;
		private static final long readLocation = lockingControlBlock + 3;
		private static final long denyWriteLocation = lockingControlBlock + 4;
		private static final long denyReadLocation = lockingControlBlock + 5;
		/**
		 * Exclusive lock held only while tryLock, releaseLock or close run, so their
		 * check-then-set steps do not interleave with other processes.
		 */
		private FileLock semaphoreLock;
		private FlagLock readLock = new FlagLock(readLocation);
		private FlagLock writeLock = new FlagLock(writeLocation);
		private FlagLock denyReadLock = new FlagLock(denyReadLocation);
		private FlagLock denyWriteLock = new FlagLock(denyWriteLocation);
		private Set<UnixStrictLock> locks = new HashSet<UnixStrictLock>();
		private RandomAccessFile file;
		private final File filename;

		/**
		 * The OS lock is taken by the first holder and released when the count returns to zero.
		 * Example: two readers give count 2; the first release keeps the lock.
		 */
		private class FlagLock {
			private FileLock lock = null;
			private int lockCount = 0;
			private final long location;

			FlagLock(long location) {
				this.location = location;
			}

			void lock() throws IOException {
				if (lock == null) {
					lock = file.getChannel().lock(location, 1, true);
				}
				++lockCount;
			}

			void release() throws IOException {
				--lockCount;
				if (lockCount == 0) {
					lock.release();
					lock = null;
				}
			}

			void close() throws IOException {
				if (lock != null) {
					lock.release();
					lock = null;
					lockCount = 0;
				}
			}
		}

		FileLocker(File filename) throws FileNotFoundException {
			this.filename = filename;
			file = new RandomAccessFile(this.filename, "rw");
		}

		FileLocker(String filename) throws FileNotFoundException {
			this(new File(filename));
		}

		/**
		 * The check and the setting of flags happen under the semaphore, which is released in
		 * every case. Returns null when checkLocks refuses.
		 */
		synchronized UnixStrictLock tryLock(UnixStrictLockableFile file, boolean doWrite, boolean doRead, boolean denyWrite, boolean denyRead) throws IOException {
			UnixStrictLock lock = null;
			try {
				acquireSemaphore();
				if (checkLocks(doWrite, doRead, denyWrite, denyRead)) {
					if (doWrite) {
						writeLock.lock();
					}
					if (doRead) {
						readLock.lock();
					}
					if (denyWrite) {
						denyWriteLock.lock();
					}
					if (denyRead) {
						denyReadLock.lock();
					}
					lock = new UnixStrictLock(file, doWrite, doRead, denyWrite, denyRead);
					locks.add(lock);
				}
			} finally {
				releaseSemaphore();
			}
			return lock;
		}
		
		synchronized boolean hasLocks(){
			return locks.size() != 0;
		}

		/**
		 * Releases the semaphore and closes the file even if releasing a flag fails; nulled fields
		 * mark the locker closed.
		 */
		synchronized void close() throws IOException {
			try {
				acquireSemaphore();
				readLock.close();
				readLock = null;
				writeLock.close();
				writeLock = null;
				denyReadLock.close();
				denyReadLock = null;
				denyWriteLock.close();
				denyWriteLock = null;
				locks = null;
			} finally {
				releaseSemaphore();
				file.close();
				file = null;
			}
		}

		synchronized void releaseLock(UnixStrictLock lock) throws IOException {
			try{
				acquireSemaphore();
				if (lock.write) {
					writeLock.release();
				}
				if (lock.read) {
					readLock.release();
				}
				if (lock.denyWrite) {
					denyWriteLock.release();
				}
				if (lock.denyRead) {
					denyReadLock.release();
				}
				locks.remove(lock);
			}finally{
				releaseSemaphore();
			}
		}
		
		/**
		 * Fails when no flag is requested. Example: a reader with shareMode None (doRead,
		 * denyWrite, denyRead) is refused while any writer, or any handle denying reads, is
		 * registered.
		 */
		private boolean checkLocks(boolean doWrite, boolean doRead, boolean denyWrite, boolean denyRead) throws IOException {
			boolean result = doWrite || doRead || denyWrite || denyRead;

			// denying a mode fails while another handle uses it,
			// using a mode fails while another handle denies it
			if (denyWrite && result) {
				result = !writeSet();
			}

			if (denyRead && result) {
				result = !readSet();
			}

			if (doWrite && result) {
				result = !denyWriteSet();
			}

			if (doRead && result) {
				result = !denyReadSet();
			}

			return result;
		}

		private boolean writeSet() throws IOException {
			return !isExclusivelyAccessible(writeLocation);
		}

		private boolean readSet() throws IOException {
			return !isExclusivelyAccessible(readLocation);
		}

		private boolean denyWriteSet() throws IOException {
			return !isExclusivelyAccessible(denyWriteLocation);
		}

		private boolean denyReadSet() throws IOException {
			return !isExclusivelyAccessible(denyReadLocation);
		}

		/**
		 * A flag counts as set when an exclusive test lock on its byte cannot be taken. Another
		 * process's shared lock makes tryLock return null. A flag held by this locker is on the
		 * same channel, so it throws OverlappingFileLockException, which also reads as set.
		 */
		private boolean isExclusivelyAccessible(long location) throws IOException {
			FileLock testLock = null;
			boolean result = false;
			try {
				testLock = file.getChannel().tryLock(location, 1, false);
				result = testLock != null;
			} catch (OverlappingFileLockException x) {
				result = false;
			} finally {
				if (testLock != null && testLock.isValid()) {
					testLock.release();
					testLock = null;
				}
			}
			return result;
		}

		/**
		 * Blocks until no other process holds the semaphore byte; the null check prevents
		 * re-locking while it is held.
		 */
		private void acquireSemaphore() throws IOException {
			if (semaphoreLock == null) {
				semaphoreLock = file.getChannel().lock(semaphoreLocation, 1, false);
			}
		}

		private void releaseSemaphore() throws IOException {
			if (semaphoreLock != null) {
				semaphoreLock.release();
				semaphoreLock = null;
			}
		}

		/**
		 * The control block sits near the top of the long range; on HP platforms it is masked to
		 * the low 40 bits.
		 */
		private static long getLockingControlBlock() {
			long lcb = 9223372036854775796L;
			if (RuntimePlatform.isHp()) {
				lcb &= bits40;
			}

			return lcb;
		}

		public class UnixStrictLock {
			public final boolean write;
			public final boolean read;
			public final boolean denyWrite;
			public final boolean denyRead;
			private final UnixStrictLockableFile file;
			private UnixStrictLock(UnixStrictLockableFile file, boolean doWrite, boolean doRead, boolean denyWrite, boolean denyRead) {
				this.write = doWrite;
				this.read = doRead;
				this.denyWrite = denyWrite;
				this.denyRead = denyRead;
				this.file = file;
			}
			
			public void release() throws IOException {
				file.releaseLock();
			}
			
			private FileLocker getLocker(){
				return FileLocker.this;
			}
		}
	}
}
