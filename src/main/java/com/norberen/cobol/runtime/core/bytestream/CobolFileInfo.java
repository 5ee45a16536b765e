/*
 * Keeps the per-file state the runtime uses for COBOL locking on top of a Stream, along with a
 * table of record byte ranges this object has locked. The static LockRecord and UnlockRecord turn
 * a request into a single byte range and pass it to the ICobolStreamLocker taken from the stream.
 * The request is an offset, a record length and open_mode bits for whole-file, wait and test-only.
 * Both keep the lock table in step with what the locker holds. stream(Stream) must first be given
 * a stream that implements ICobolStreamLocker, otherwise streamLocker() raises status 100.
 */
package com.norberen.cobol.runtime.core.bytestream;

import com.norberen.cobol.api.Tuneables;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.ICobolStreamLocker;
import com.norberen.cobol.runtime.core.OsLocks;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.SafeAllocator;
import com.norberen.cobol.runtime.core.Stream;

import java.util.List;

public class CobolFileInfo {
	private int deviceId = 0;
	private boolean lock64;
	private boolean flushFile;

	private Stream _stream;
	private ICobolStreamLocker _streamLocker;
	private boolean isTTY;

	/* Upper bound of all record locks held */
	private long highestLock = 0;

	/* Lower bound of all record locks held */
	private long lowestLock = Long.MAX_VALUE - 1;

	private boolean isSeekable;

	private List<LockInfo> lockTable;

	/**
	 * Chooses the byte layout used by LockRecord and UnlockRecord; only values 0, 1 and 2 change
	 * the computed range.
	 */
	private int lockMode = 0;

	private final RunUnit runUnit;

	public CobolFileInfo(RunUnit runUnit) {
		this.runUnit = runUnit;
		lockTable = SafeAllocator.createArrayList(runUnit.isThreaded());
		lockMode = Tuneables.lockMode();
	}

	/**
	 * Widens the inclusive bounds and appends the range. Example: offset 100, length 10 covers
	 * bytes 100 to 109, so highestLock becomes at least 109.
	 */
	private void addLockRecordToMap(long offset, long record_length) {
		LockInfo info;

		if (offset + record_length - 1 > highestLock) {
			highestLock = offset + record_length - 1;
		}

		if (offset < lowestLock) {
			lowestLock = offset;
		}
		info = new LockInfo(offset, record_length);
		lockTable.add(info);
	}

	/**
	 * The bounds reject offsets outside every range added so far without a scan. They are never
	 * narrowed on removal, so passing the bounds check still needs the linear scan.
	 */
	private boolean findLock(long offset) {
		if (offset > highestLock || offset < lowestLock) {
			return false;
		}

		for (LockInfo info : lockTable) {
			if ((offset >= info.offset) && (offset <= (info.offset + info.length - 1))) {
				return true;
			}
		}
		return false;
	}

	private void removeLock(long offset) {
		for (LockInfo info : lockTable) {
			if ((offset >= info.offset) && (offset <= (info.offset + info.length - 1))) {
				lockTable.remove(info);
				return;
			}
		}
	}

	/**
	 * If an unlock throws, the table is not cleared; the bounds are never reset here.
	 */
	public void removeAllLocks() {
		for (LockInfo info : lockTable) {
			_streamLocker.unlock(info.offset, info.length);
		}
		lockTable.clear();
	}

	public void canSeek(boolean canSeek) {
		this.isSeekable = canSeek;
	}

	public boolean canSeek() {
		return isSeekable;
	}

	public ICobolStreamLocker streamLocker() {
		if (_streamLocker == null) {
			throw new COBOLRuntimeException(runUnit, 100);
		}
		return _streamLocker;
	}

	public Stream stream() {
		return _stream;
	}

	public void stream(Stream stream) {
		_stream = stream;
		_streamLocker = null;
		if (_stream instanceof ICobolStreamLocker) {
			_streamLocker = (ICobolStreamLocker) _stream;
		}
	}

	/**
	 * Returns 0 when locked, or when a test-only request could lock; 1 when the lock failed; 3
	 * when a recorded record lock already covers the start offset. Only record locks enter the
	 * table.
	 */
	public static int LockRecord(CobolFileInfo fileInfo, long offset, long record_length, int open_mode) {

		boolean fileLocked = false;
		long lock_offset = offset;
		long lock_length = record_length;

		ICobolStreamLocker streamLocker = fileInfo.streamLocker();

		/* 0x08 - lock the whole file rather than a record */
		if ((open_mode & 0x08) != 0) {
			if (!fileInfo.lock64) {
				switch (fileInfo.lockMode) {
				case 0: {
					lock_offset = 0;
					lock_length = 0x3fffffff;
				}
					break;
				case 1:
				case 2: {
					lock_offset = 0x7fffffff;
					lock_length = 1;
				}
					break;
				}
			} else {
				lock_offset = OsLocks.SEMBASE;
				lock_length = 1;

			}
		} else {
			// A zero-length record is locked as one byte shifted away from the data range.
			// Example: offset 100, lockMode 0, no lock64 locks one byte at 0x40000064.
			if (fileInfo.lockMode != 2) {
				if (record_length == 0) {
					lock_length = 1;
					if (!fileInfo.lock64) {
						lock_offset = offset + 0x40000000;
					} else {
						lock_offset = offset + OsLocks.REC64BASE;
					}
				}
			}
		}

		// Whole-file locks are never recorded, so only earlier record locks are found here.
		if (fileInfo.findLock(lock_offset)) {
			/* Record is already locked by this file */
			return 3;
		}

		try {
			streamLocker.lock(lock_offset, lock_length);
			fileLocked = true;
		} catch (COBOLRuntimeException e) {
			fileLocked = false;
		}

		/* 0x04 - wait until the lock is obtained */
		if (!fileLocked && (open_mode & 0x04) == 0) {
			/*
			 * Conditional wait, 0 secs for lock
			 */
			try {
				// Without the wait bit the lock gets exactly one more attempt after yielding; the
				// interrupt is raised as status 249 only when the run unit asks for it.
				Thread.sleep(0);
			} catch (InterruptedException e1) {
				Thread.interrupted();
				if (fileInfo.runUnit.throwInterruptedException) {
					throw new COBOLRuntimeException(fileInfo.runUnit, 249, e1);
				}
			}
			try {
				streamLocker.lock(lock_offset, lock_length);
				fileLocked = true;
			} catch (COBOLRuntimeException e) {
				fileLocked = false;
			}
		}

		/* 0x20 - only test whether the lock can be obtained */
		if (fileLocked && (open_mode & 0x20) != 0) {
			streamLocker.unlock(lock_offset, lock_length);
			return 0;
		}

		if (!fileLocked && (open_mode & 0x04) != 0) {
			// Spins, yielding between attempts, until the lock succeeds; interrupts are cleared
			// and ignored here.
			while (!fileLocked) {
				try {
					Thread.sleep(0);
				} catch (InterruptedException e1) {
					Thread.interrupted();
				}
				try {
					streamLocker.lock(lock_offset, lock_length);
					fileLocked = true;
				} catch (COBOLRuntimeException e) {
					/* Still locked elsewhere, try again */
				}
			}
		}

		if (!fileLocked) {
			return 1;
		}

		/* 0x20 - a lock obtained after waiting is only a test as well */
		if ((open_mode & 0x20) != 0) {
			streamLocker.unlock(lock_offset, lock_length);
			return 0;
		}

		if ((open_mode & 0x08) == 0) {
			/* Record locked successfully, now add to lock table */
			fileInfo.addLockRecordToMap(lock_offset, lock_length);
		}

		return 0;

	}

	/**
	 * Computes the same range as LockRecord, because the locker only releases a lock matching its
	 * exact offset and length. all_locks ignores every other argument. Returns 1 when the locker
	 * rejects the unlock.
	 */
	public static int UnlockRecord(CobolFileInfo fileInfo, long offset, long record_length, int open_mode,
			boolean all_locks) {

		int status = 0;
		long lock_offset = offset;
		long lock_length = record_length;

		if (all_locks) {
			fileInfo.removeAllLocks();
			return status;
		}

		ICobolStreamLocker streamLocker = fileInfo.streamLocker();

		/* 0x08 - the whole file is locked rather than a record */
		if ((open_mode & 0x08) != 0) {
			if (!fileInfo.lock64) {
				switch (fileInfo.lockMode) {
				case 0: {
					lock_offset = 0;
					lock_length = 0x3fffffff;
				}
					break;
				case 1:
				case 2: {
					lock_offset = 0x7fffffff;
					lock_length = 1;
				}
					break;
				}
			} else {
				lock_offset = OsLocks.SEMBASE;
				lock_length = 1;

			}
		} else {
			if (fileInfo.lockMode != 2) {
				// The shift is applied to offset itself so removeLock below searches with the same
				// shifted offset LockRecord stored.
				if (record_length == 0) {
					record_length = 1;
					if (!fileInfo.lock64) {
						offset += 0x40000000;
					} else {
						offset += OsLocks.REC64BASE;
					}
				}
			}
			lock_offset = offset;
			lock_length = record_length;
		}

		try {
			streamLocker.unlock(lock_offset, lock_length);
		} catch (COBOLRuntimeException e) {
			status = 1;
		}

		if (status == 0) {
			if ((open_mode & 0x08) == 0) {
				/* Locked on record. */
				fileInfo.removeLock(offset);
			}
		}

		return status;
	}

	public int getDeviceId() {
		return deviceId;
	}
	
	public boolean getFlushFile() {
		return flushFile;
	}

	public boolean isTTY() {
		return isTTY;
	}

	public boolean is64bit() {
		return lock64;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public void setFlushFile(boolean flushFile) {
		this.flushFile = flushFile;
	}

	public void setLock64(boolean lock64) {
		this.lock64 = lock64;
	}
	
	public void setIsTTY(boolean isTTY) {
		this.isTTY = isTTY;
	}

	class LockInfo {
		public long offset;
		public long length;

		public LockInfo(long offset, long length) {
			this.offset = offset;
			this.length = length;
		}
	}
}
