package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.FilenamePart;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeErrors;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeTracing;

import java.io.File;

/**
 * This class implements callable entry-point for Directory manipulation API calls
 */
@Callable
public class DirectoryAPI extends SystemProgram {

	/**
	 * CBL_CREATE_DIR Callable entry point
	 *
	 * @param dirname directory name to be created
	 * @return error status
	 */
	@Callable
	public int CBL_CREATE_DIR(Reference dirname) {
		int ret = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = ru.rtsTrace();
		int flags = trace.flags();
		boolean wanted = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= trace.level.value();
		IRuntimePlatform rts = RuntimePlatform.getPlatform();
		FilenamePart fp = new FilenamePart(dirname, ru);

		if (wanted) {
			trace.apiEntry(APIEvents.CBL_CREATE_DIR, fp.getName());
		}

		// An existing directory gives status 36 before any create is attempted. A false result
		// from createDirectory gives 100, and a SecurityException gives 35.
		if (rts.directoryExists(fp.getName())) {
			ret = RuntimeErrors.errorStatus(36);
		}
		else {
			try {
				if (!rts.createDirectory(fp.getName())) {
					ret = RuntimeErrors.errorStatus(100);
				}
			} catch (SecurityException e) {
				ret = RuntimeErrors.errorStatus(35);
			}
		}

		if (wanted) {
			trace.apiExit(APIEvents.CBL_CREATE_DIR, ret);
		}

		return ret;
	}

	/**
	 * CBL_DELETE_DIR Callable entry point
	 *
	 * @param dirname directory name to be deleted
	 * @return error status
	 */
	@Callable
	public int CBL_DELETE_DIR(Reference dirname) {
		int ret = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = ru.rtsTrace();
		int flags = trace.flags();
		boolean wanted = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= trace.level.value();
		FilenamePart fp = new FilenamePart(dirname, ru);

		if (wanted) {
			trace.apiEntry(APIEvents.CBL_DELETE_DIR, fp.getName());
		}

		File file = new File(fp.getName());
		// A missing path and a path that is not a directory both give status 9.
		if (file.exists()) {
			if (file.isDirectory()) {
				try {
					if (!file.delete()) {
						ret = RuntimeErrors.errorStatus(100);
					}
				} catch (SecurityException e) {
					ret = RuntimeErrors.errorStatus(35);
				}
			} else {
				ret = RuntimeErrors.errorStatus(9);
			}
		} else {
			ret = RuntimeErrors.errorStatus(9);
		}

		if (wanted) {
			trace.apiExit(APIEvents.CBL_DELETE_DIR, ret);
		}

		return ret;
	}

	/**
	 * CBL_GET_CURRENT_DIR Callable entry point
	 *
	 * @param type format return value
	 * @param length return value length
	 * @param dirname return current directory
	 * @return error status
	 */
	@Callable
	public int CBL_GET_CURRENT_DIR(int type, int length, Reference dirname) {
		// Starts empty so the exit trace has a value if reading the directory fails.
		String cwd = "";
		int ret = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = ru.rtsTrace();
		int flags = trace.flags();
		boolean wanted = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= trace.level.value();

		if (wanted) {
			trace.apiEntry(APIEvents.CBL_GET_CURRENT_DIR, type, length);
		}

		try {
			cwd = RuntimePlatform.getPlatform().getCurrentDirectory(true);

			// A zero result from StoreFilename is reported as 128.
			if (FilenamePart.StoreFilename(cwd, dirname, 0, length, false, false, ru) == 0){
				ret = 128;
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			// An index fault while storing the name returns 199 instead of propagating.
			ret = 199;
		} catch (SecurityException e) {
			ret = RuntimeErrors.errorStatus(35);
		}

		if (wanted) {
			trace.apiExit(APIEvents.CBL_GET_CURRENT_DIR, ret, cwd);
		}

		return ret;
	}

	/**
	 * CBL_READ_DIR Callable entry point
	 *
	 * @param dirname Return current directory in string format
	 * @param len - length of dirname, in its first byte
	 * @return error status
	 */
	@Callable
	public int CBL_READ_DIR(Reference dirname, Reference len) {
		// The usable length is taken from the first byte of len only.
		int length = len.getByte(0) & 0xff;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);

		try {
			String cwd = RuntimePlatform.getPlatform().getCurrentDirectory(false);

			// Strip a leading drive specification
			if (cwd.length() > 2){
				char letter[] = cwd.toCharArray();
				if (letter[1] == ':' && Character.isLetter(letter[0])) {
					cwd = cwd.substring(3);
				}
			}

			// Success is 0; a zero result from StoreFilename gives status 188. This entry point
			// writes no trace.
			return FilenamePart.StoreFilename(cwd, dirname, 0, length, false, false, ru) != 0 ? 0
					: RuntimeErrors.errorStatus(188);
		} catch (SecurityException e) {
			return RuntimeErrors.errorStatus(35);
		}
	}

	/**
	 * CBL_CHANGE_DIR Callable entry point
	 *
	 * @param dirname directory to change to
	 * @return error status
	 */
	@Callable
	public int CBL_CHANGE_DIR(Reference dirname) {
		int ret = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = ru.rtsTrace();
		int flags = trace.flags();
		boolean wanted = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= trace.level.value();
		// dirname is read only to name the directory in the trace; the result is always 107.
		FilenamePart fp = new FilenamePart(dirname, ru);

		if (wanted) {
			trace.apiEntry(APIEvents.CBL_CHANGE_DIR, fp.getName());
		}

		// Changing the current directory is not supported
		ret = 107;

		if (wanted) {
			trace.apiExit(APIEvents.CBL_CHANGE_DIR, ret);
		}

		return ret;
	}
}
