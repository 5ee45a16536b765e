/*
 * Coordinates processes sharing a file through an exclusive lock on byte 0 of a companion control
 * file, whose name is built from the target's directory, base name, the suffix and "_g". The
 * constructor opens or creates the control file and decides whether this process is the creator.
 * lockFile and unlockFile then take and drop the byte lock, sharing owns_mutex and fileLock
 * without synchronization, and terminate closes the file.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.runtime.core.PathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Logger;

public class NativeUnixMultiProcLocker implements IMultiProcLocker {

	private final static Logger logger = Logger.getLogger(NativeUnixMultiProcLocker.class.getName());

	private RandomAccessFile genControl;
	private File genControlFile;
	private FileChannel genControlLocker;
	private FileLock fileLock;
	private boolean creator;
	private boolean owns_mutex;

	public NativeUnixMultiProcLocker(String filename, String suffix) {
		String fN_base = PathUtils.getFilenameBase(filename);
		String fN_dir = PathUtils.getDirectoryName(filename);

		genControlFile = new File(PathUtils.combinePaths(fN_dir, fN_base + suffix + "_g"));
		owns_mutex = false;

		creator = false;

		File ctf_file = new File(filename);

		try {
			// Mode "rwd" creates the file if needed and writes content updates synchronously to
			// the device.
			genControl = new RandomAccessFile(genControlFile, "rwd");
			genControlLocker = genControl.getChannel();
			try {
				// if we detect that the file does not exist or is of length less than 8
				// assume we are the creator - file will be cleared anyway
				if (genControl.length() < 8 || !ctf_file.exists()) {
					creator = true;
					byte[] buf = new byte[8];
					genControl.seek(0);
					// Writes 8 zero bytes at offset 0, so the length check passes for later
					// openers while the target file exists.
					genControl.write(buf);
				}

			} catch (IOException e) {
				// An I/O error here is only logged; the locker is still usable, with creator as
				// decided so far.
				logger.finest(e.getMessage() + " in ctor for NativeUnixMultiProcLocker");
			}
		} catch (FileNotFoundException e1) {
			logger.finest(e1.getMessage() + " in ctor for NativeUnixMultiProcLocker");
			// An unopenable control file aborts construction, so no locker exists without a
			// channel.
			throw new UncheckedIOException(e1);
		}

	}

	@Override
	public void lockFile() {
		// FileChannel.lock blocks while another process holds the region. An
		// OverlappingFileLockException, raised when this JVM already holds it, makes the loop
		// retry immediately with no pause; an IOException is rethrown unchecked.
		while (!owns_mutex) {
			try {
				fileLock = genControlLocker.lock(0L, 1L, false);
				// A null or invalid lock leaves owns_mutex false, so the loop tries again.
				owns_mutex = fileLock == null ? false : fileLock.isValid();
			} catch (OverlappingFileLockException e) {
				logger.finest(e.getMessage() + " in unlockFile for NativeUnixMultiProcLocker");
			} catch (IOException e1) {
				logger.finest(e1.getMessage() + " in lockFile for NativeUnixMultiProcLocker");
				throw new UncheckedIOException(e1);
			}
		}
	}

	@Override
	public void terminate() {
		try {
			// Closing the file also closes its channel, which releases any lock held through it.
			genControl.close();
			if (creator) {
			}
		} catch (OverlappingFileLockException e) {
			logger.finest(e.getMessage() + " in unlockFile for NativeUnixMultiProcLocker");
		} catch (IOException e1) {
			logger.finest(e1.getMessage() + " in terminate for NativeUnixMultiProcLocker");
		}
	}

	@Override
	public void unlockFile() {
		if (owns_mutex) {
			// Cleared before release, so even if release throws, the locker counts as unlocked and
			// the next lockFile acquires again.
			owns_mutex = false;
			try {
				if (fileLock.isValid()) {
					fileLock.release();
				}
			} catch (OverlappingFileLockException e) {
				logger.finest(e.getMessage() + " in unlockFile for NativeUnixMultiProcLocker");
			} catch (IOException e1) {
				logger.finest(e1.getMessage() + " in unlockFile for NativeUnixMultiProcLocker");
			}
		}
	}

	@Override
	public boolean isCreator() {
		// True when the constructor found the control file shorter than 8 bytes or the target file
		// missing.
		return creator;
	}

}
