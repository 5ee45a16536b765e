/*
 * Coordinates processes sharing a file through a named Win32 mutex reached by
 * RuntimeSystem.stdapi_call. The static block calls cob32api once per class load, with failures
 * only logged. The constructor creates or opens the mutex named after the file path and suffix,
 * and owns it on both paths when the native calls succeed. lockFile, unlockFile and terminate then
 * wait on, release and close that handle. ownsMutex makes lock and unlock no-ops when already in
 * the wanted state.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.lang.Pointer;
import com.norberen.cobol.lang.ReturnCode;
import com.norberen.cobol.lang.win32.Win32Utils;
import com.norberen.cobol.runtime.core.PathUtils;

import java.util.logging.Logger;

public class NativeWin32MultiProcLocker implements IMultiProcLocker {

	private final static Logger logger = Logger.getLogger(NativeWin32MultiProcLocker.class.getName());

	private Object mutex;
	private boolean ownsMutex;
	private boolean creator;

	private static final String GLOBAL_PREFIX = "Global\\";

	/**
	 * Always 0; passed as the control argument of every stdapi_call in this class.
	 */
	private static int srcControl;

	static {
		try {
			RuntimeSystem.cobcall("cob32api");
		} catch (CobolException ce) {
			logger.finest(ce.getMessage() + " in cctor for NativeWin32MultiProcLocker");
		} catch (Exception e) {
			logger.finest(e.getMessage() + " in cctor for NativeWin32MultiProcLocker");
		}

		srcControl = 0;
	}

	public NativeWin32MultiProcLocker(String filename, String suffix) {
		ownsMutex = false;
		creator = false;

		// The trailing NUL terminates the name for the native call.
		String name = getMutexName(filename, suffix) + '\0';

		// The handle object matches the pointer width. It is passed as the first argument of
		// CreateMutexA and later as the handle for WaitForSingleObject, ReleaseMutex and
		// CloseHandle.
		if (Win32Utils.PointerSize() == 4) {
			mutex = new Integer(Integer.MAX_VALUE);
		} else {
			mutex = new Long(Long.MAX_VALUE);
		}
		try {
			// Asks for initial ownership, so a successful create leaves this process holding the
			// mutex.
			RuntimeSystem.stdapi_call(mutex, "CreateMutexA", new Object[] { 0, true, new Pointer(name) }, new int[] { 0, 0, 1 }, srcControl, false);
			ownsMutex = true;
		} catch (CobolException ce) {
			logger.finest(ce.getMessage() + " in ctor, CreateMutexA for NativeWin32MultiProcLocker");
		} catch (Exception e) {
			logger.finest(e.getMessage() + " in ctor, CreateMutexA for NativeWin32MultiProcLocker");
		}

		// Last error 183 is handled as a mutex another process already made: this process is not
		// the creator and waits, passing -1 as the timeout, to gain ownership.
		if (RuntimeSystem.getLastWin32ErrorCode() == 183) {
			creator = false;
			ownsMutex = false;
			ReturnCode ret = new ReturnCode();
			try {
				RuntimeSystem.stdapi_call(ret, "WaitForSingleObject", new Object[] { mutex, -1 }, new int[] { 0, 0 }, srcControl, false);
				ownsMutex = true;
			} catch (CobolException ce) {
				logger.finest(ce.getMessage() + " in cctor, WaitForSingleObject for NativeWin32MultiProcLocker");
			} catch (Exception e) {
				logger.finest(e.getMessage() + " in cctor, WaitForSingleObject for NativeWin32MultiProcLocker");
			}
		} else {
			// First entry creates the MUTEX
			creator = true;
		}
	}

	@Override
	public boolean isCreator() {
		return creator;
	}

	/**
	 * Releases the mutex if held, then closes the handle once; nulling it makes a second terminate
	 * skip the close.
	 */
	@Override
	public void terminate() {
		unlockFile();
		if (mutex != null) {
			ReturnCode ret = new ReturnCode();
			try {
				RuntimeSystem.stdapi_call(ret, "CloseHandle", new Object[] { mutex }, new int[] { 0 }, srcControl, false);
			} catch (CobolException ce) {
				logger.finest(ce.getMessage() + " in terminate, CloseHandle for NativeWin32MultiProcLocker");
			} catch (Exception e) {
				logger.finest(e.getMessage() + " in terminate, CloseHandle for NativeWin32MultiProcLocker");
			}
			mutex = null;
		}
	}

	@Override
	public void unlockFile() {
		if (ownsMutex) {
			ReturnCode ret = new ReturnCode();
			try {
				RuntimeSystem.stdapi_call(ret, "ReleaseMutex", new Object[] { mutex }, new int[] { 0 }, srcControl, false);
				// Cleared only when ReleaseMutex returns normally; a failure is only logged and
				// the locker still counts as owner.
				ownsMutex = false;
			} catch (CobolException ce) {
				logger.finest(ce.getMessage() + " in unlockFile, ReleaseMutex for NativeWin32MultiProcLocker");
			} catch (Exception e) {
				logger.finest(e.getMessage() + " in unlockFile, ReleaseMutex for NativeWin32MultiProcLocker");
			}
		}
	}

	/**
	 * Unlike the constructor, a failed wait is rethrown as RuntimeException, so callers never
	 * continue believing they hold the mutex.
	 */
	@Override
	public void lockFile() {
		if (!ownsMutex) {
			ReturnCode ret = new ReturnCode();
			try {
				RuntimeSystem.stdapi_call(ret, "WaitForSingleObject", new Object[] { mutex, -1 }, new int[] { 0, 0 }, srcControl, false);
				ownsMutex = true;
			} catch (CobolException ce) {
				logger.finest(ce.getMessage() + " in lockFile, WaitForSingleObject for NativeWin32MultiProcLocker");
				throw new RuntimeException(ce);
			} catch (Exception e) {
				logger.finest(e.getMessage() + " in lockFile, WaitForSingleObject for NativeWin32MultiProcLocker");
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Keeps the "Global\" prefix intact and turns every colon, backslash and slash after it into
	 * an underscore. For example, if the combined path is C:\data\cust and the suffix is _x, the
	 * name is Global\C__data_cust_x.
	 */
	private String getMutexName(String filename, String suffix) {
		StringBuilder sb = new StringBuilder();
		sb.append(GLOBAL_PREFIX);
		String fN_fullpath = PathUtils.combinePaths(PathUtils.getDirectoryName(filename), PathUtils.getFilenameBase(filename));
		sb.append(fN_fullpath);
		sb.append(suffix);
		for (int i = GLOBAL_PREFIX.length(); i < sb.length(); i++) {
			char ch = sb.charAt(i);
			if (ch == ':' || ch == '\\' || ch == '/') {
				sb.setCharAt(i, '_');
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return String.valueOf(mutex);
	}

}
