package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.IDirectoryScan;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * The Class DirectoryScan. Implementation of a class that represents an in
 * memory file listing of a single directory.
 */
public class DirectoryScan implements IDirectoryScan {

	/** The Constant Scan4Files */
	private static final int Scan4Files = 1;

	/** The Constant Scan4Dirs */
	private static final int Scan4Dirs = 2;

	/** The Constant Scan4Specials */
	private static final int Scan4Specials = 4;

	/** The names. */
	private ArrayList<File> names;

	/** The iter. */
	private Iterator<File> iter;

	/** The current run unit. */
	private RunUnit runUnit;

	/** The calendar object for handling the time stamp operation. */
	private GregorianCalendar cal = new GregorianCalendar();

	/** The time zone for the JVM */
	private TimeZone calTimeZone = cal.getTimeZone();

	/** The int value for Hidden */
	private static final int HIDDEN = 0x01;

	/** The int value for System */
	private static final int SYSTEM = 0x02;

	/** The int value for Read Only */
	private static final int READ_ONLY = 0x04;

	/** The int value for Directory */
	private static final int DIRECTORY = 0x08;

	/** The int value for Device */
	private static final int DEVICE = 0x10;

	/** The special file type attributes */
	private static final int specialAttrs = HIDDEN | SYSTEM;

	/*
	 * The lock for the threads in the scope of this class
	 */
	private final ILockingAbstraction DirectoryScanLock;

	/**
	 * Flag to check whether the find first has been called.
	 */
	private boolean started;

	/**
	 * Set when a listing call reports failure. findFirst then throws ERR_IO_ERR even if names
	 * already holds entries.
	 */
	private boolean failedOnStart = false;

	/** The local directory path */
	private final String searchDirectory;

	// Errors for findFirst/findNext
	public static final String ERR_NO_FILES = "ERR_NO_FILES";
	/**
	 * Both codes are thrown as java.lang.Error with the code as the message, so callers must catch
	 * Error and compare the message.
	 */
	public static final String ERR_IO_ERR = "ERR_IO_ERR";

	/**
	 * Instantiates a new directory scan. Note that when scanning for the current
	 * directory searchDirectory is expected to be the empty string
	 *
	 * @param searchDirectory
	 *            the search directory
	 * @param dirScanPattern
	 *            the search pattern
	 * @param scanFlags
	 *            the scan flags
	 * @param useFileAttributes
	 *            if true use the default locator method
	 */
	public DirectoryScan(String searchDirectory, String dirScanPattern, int scanFlags, boolean useFileAttributes,
			RunUnit runUnit) {

		this.runUnit = runUnit;
		// Trimmed before conversion so leading or trailing spaces do not become literal characters
		// in the regex.
		dirScanPattern = dirScanPattern.trim();
		this.searchDirectory = searchDirectory;
		// choose the real or nullThreadLock according to run unit
		DirectoryScanLock = RuntimePlatform.getReentrantLock(runUnit.isThreaded());
		// For example, "*.cbl" becomes ".*\.cbl" and "A?.dat" becomes "A.\.dat".
		String pattern = dirScanPatternToJvmWithoutEscapes(dirScanPattern);
		// The file-attribute route tests scanFlags against the HIDDEN, SYSTEM, READ_ONLY and
		// DIRECTORY bits. The scan-attribute route tests it against Scan4Files, Scan4Dirs and
		// Scan4Specials.
		if (useFileAttributes) {
			this.InitialiseViaFileAttributes(searchDirectory, pattern, scanFlags);
		} else {
			this.InitialiseViaScanAttributes(searchDirectory, pattern, scanFlags);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.core.IDirectoryScan#findClose()
	 */
	public void findClose() {
		boolean entered = false;
		try {
			// The result of monitorEnter is kept so that finally only exits a lock this call
			// actually entered.
			entered = DirectoryScanLock.monitorEnter();
			this.iter = null;
			this.started = false;
			if (this.names != null) {
				// The list is emptied rather than set to null, so a findFirst after findClose
				// throws ERR_NO_FILES, not ERR_IO_ERR.
				this.names.clear();
			}
		} finally {
			if (entered)
				DirectoryScanLock.monitorExit();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.core.IDirectoryScan#findFirst()
	 */
	public java.io.File findFirst() {
		boolean entered = false;
		try {
			entered = DirectoryScanLock.monitorEnter();
			// Failure during construction is reported on every findFirst call, not only the first.
			if (this.names == null || failedOnStart) {
				throw new Error(ERR_IO_ERR);
			}
			this.started = true;
			// Each findFirst restarts from the first entry.
			this.iter = this.names.iterator();
			if (this.iter.hasNext()) {
				return this.iter.next();
			}
			// no files found
			throw new Error(ERR_NO_FILES);
		} finally {
			if (entered)
				DirectoryScanLock.monitorExit();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.core.IDirectoryScan#findNext()
	 */
	public java.io.File findNext() {
		boolean entered = false;
		try {
			entered = DirectoryScanLock.monitorEnter();

			// Calling findNext before findFirst or after findClose gives the same ERR_NO_FILES as
			// running out of entries.
			if (this.iter == null || !this.iter.hasNext()) {
				throw new Error(ERR_NO_FILES);
			}
			return this.iter.next();
		} finally {
			if (entered)
				DirectoryScanLock.monitorExit();
		}
	}

	/**
	 * Gets the search directory.
	 *
	 * @return the search directory
	 */
	public String getSearchDirectory() {
		return this.searchDirectory;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norberen.cobol.runtime.core.IDirectoryScan#isStarted()
	 */
	public boolean isStarted() {
		return started;
	}

	/**
	 * Return file information
	 *
	 * @param file
	 *            the file
	 * @param basePath
	 *            the base path
	 * @param retstruc
	 *            the retstruc
	 */
	public void returnFileInfo(File file, String basePath, com.norberen.cobol.program.Reference retstruc) {

		String fullName = file.getName();
		String pathname;
		File n;
		// "." and ".." are used as given and are not joined to basePath.
		if (fullName.equals(".") || fullName.equals("..")) {
			n = file;
			pathname = fullName;
		} else {
			pathname = PathUtils.combinePaths(basePath, fullName);

			n = new File(pathname);
		}

		// The output word always carries 0x08. A visible, writable regular file gives
		// 0x08|0x01|0x10 = 0x19, and a writable directory gives 0x08|0x02|0x10 = 0x1A.
		int attrs = DIRECTORY;
		int attr = getAttributes(n, pathname);

		//
		// The attribute for a directory is returned even if the file scan doesn't
		// specify it.
		// Similarly for Normal file even if not explicitly specified in the scan flags.
		// However Hidden and System files are not returned unless the scan flag
		// specifies it.
		//
		if ((attr & DIRECTORY) != 0) {
			attrs |= SYSTEM;
		} else if ((attr & DEVICE) == 0) {
			attrs |= HIDDEN;
		}

		if ((attr & specialAttrs) != 0) {
			attrs |= READ_ONLY;
		}

		//
		// The returned attribute bits are ordered differently to the ones read
		// above: the DEVICE bit is set when the file is not read-only.
		//
		if ((attr & READ_ONLY) == 0) {
			attrs |= DEVICE;
		}

		// The attribute word is 4 bytes at offset 0.
		retstruc.put4Comp5(0, attrs);

		long lastModified = n.lastModified();

		// The cal and calTimeZone fields are shared by every call, and all time fields are in the
		// JVM default time zone.
		boolean entered = false;
		try {
			entered = DirectoryScanLock.monitorEnter();
			cal.setTimeInMillis(lastModified);

			// Call Reference.put methods so time details are placed in the correct
			// location in the CBL_READ_DIR structure
			retstruc.put4Comp5(4, cal.get(java.util.Calendar.YEAR) - 1900);
			// Calendar.MONTH is zero-based (January is 0) and is stored without adjustment.
			retstruc.put2Comp5(8, (short) cal.get(java.util.Calendar.MONTH));
			retstruc.put2Comp5(10, (short) cal.get(java.util.Calendar.DATE));
			retstruc.put2Comp5(12, (short) cal.get(java.util.Calendar.HOUR_OF_DAY));
			retstruc.put2Comp5(14, (short) cal.get(java.util.Calendar.MINUTE));
			retstruc.put2Comp5(16, (short) cal.get(java.util.Calendar.SECOND));
			retstruc.put2Comp5(18, (short) cal.get(java.util.Calendar.MILLISECOND));
			// Find out if the date stamp is within daylight saving time and set the
			// corresponding byte in the file stamp
			retstruc.putByte(20, (byte) (calTimeZone.inDaylightTime(new Date(lastModified)) ? 1 : 0));
		} finally {
			if (entered)
				DirectoryScanLock.monitorExit();
		}

		//
		// A directory always gets a length of 0
		//
		if ((attr & DIRECTORY) != 0) {
			// The size is 8 bytes at offset 21.
			retstruc.put8Comp5(21, 0L);
		} else {
			retstruc.put8Comp5(21, n.length());
		}

		// Offset 29 (21 + 8) holds a 2-byte buffer length, and the name starts at offset 31. The
		// name is written only when that length is positive.
		short flen = retstruc.get2Comp5(3 + 8 + 14 + 2 + 2);
		if (flen > 0) {
			Filename.StoreFilename(pathname, retstruc, 3 + 8 + 14 + 2 + 2 + 2, flen, false, // char arg
					false,
					// return full name
					runUnit);
		}
	}

	/**
	 * Initialise via file attributes.
	 *
	 * @param searchDirectory
	 *            the search directory
	 * @param dirScanPattern
	 *            the dir scan pattern
	 * @param scanFlags
	 *            the scan flags
	 */
	private void InitialiseViaFileAttributes(String searchDirectory, String dirScanPattern, int scanFlags) {
		this.started = false;
		this.names = null;

		// An empty directory is resolved to the current directory only for the listing. The
		// searchDirectory field keeps "".
		if (searchDirectory.equals("")) {
			searchDirectory = RuntimePlatform.getPlatform().getCurrentDirectory(true);
		}
		ArrayList<File> fileNames = new ArrayList<>();
		this.failedOnStart = !PathUtils.getFilesInDirectoryAsFileList(searchDirectory, dirScanPattern, fileNames);
		if (fileNames != null) {
			this.names = new ArrayList<>();

			//
			// PathUtils.getFilesInDirectoryAsFileList has returned the files in the
			// directory
			// Now check the attributes of the file against the scanFlags given
			//
			for (File fn : fileNames) {
				//
				// The device check is not made here
				//
				int attr = getAttributesNoDeviceCheck(fn);

				//
				// if the scan flags do not specify either a special file or the actual file
				// type
				// of this file then skip it.
				//
				if (((attr & specialAttrs) != 0) && ((attr & scanFlags) == 0)) {
					continue;
				}
				this.names.add(fn);
			}

			// The DIRECTORY bit (0x08) in scanFlags adds directories after the files, and they are
			// not filtered for hidden or system.
			if ((scanFlags & DIRECTORY) != 0) {
				ArrayList<File> dirNames = new ArrayList<>();

				failedOnStart |= !PathUtils.getDirectoriesInDirectoryAsFileList(searchDirectory, dirScanPattern,
						dirNames);

				this.names.addAll(dirNames);
			}
		}

	}

	/**
	 * Initialise via scan attributes.
	 *
	 * @param searchDirectory
	 *            the search directory
	 * @param dirScanPattern
	 *            the dir scan pattern
	 * @param scanFlags
	 *            the scan flags
	 */
	private void InitialiseViaScanAttributes(String searchDirectory, String dirScanPattern, int scanFlags) {
		this.started = false;
		this.names = new ArrayList<>();

		if (searchDirectory.equals("")) {
			searchDirectory = RuntimePlatform.getPlatform().getCurrentDirectory(true);
		}

		// First search for the file (*) flag
		if (scanFlags == 0 || (scanFlags & Scan4Files) != 0) {
			ArrayList<File> fileNames = new ArrayList<>();

			// On failure no directories are collected either.
			if (!PathUtils.getFilesInDirectoryAsFileList(searchDirectory, dirScanPattern, fileNames)) {
				failedOnStart = true;
				return;
			}

			for (File n : fileNames) {
				int attr = getAttributesNoDeviceCheck(n);

				//
				// if the file is 'special' then only add it if the flag variable
				// specifies Hidden or System files.
				//
				if ((attr & specialAttrs) != 0) {
					if ((scanFlags & Scan4Specials) == 0) {
						continue;
					}
				}

				this.names.add(n);
			}

		}

		if ((scanFlags & Scan4Dirs) != 0) {
			// a match-all pattern also returns the . and .. entries
			if (dirScanPattern.equals(".*") || dirScanPattern.equals(".*\\..*")) {
				this.names.add(new File("."));
				this.names.add(new File(".."));
			}

			ArrayList<File> dirNames = new ArrayList<>();

			// Files already collected stay in names, but findFirst still throws ERR_IO_ERR.
			if (!PathUtils.getDirectoriesInDirectoryAsFileList(searchDirectory, dirScanPattern, dirNames)) {
				this.failedOnStart = true;
				return;
			}

			for (File n : dirNames) {
				int attr = getAttributesNoDeviceCheck(n);

				//
				// if the file is 'special' then only add it if the flag variable
				// specifies Hidden or System files.
				//
				if ((attr & specialAttrs) != 0) {
					if ((scanFlags & Scan4Specials) == 0) {
						continue;
					}
				}

				this.names.add(n);
			}
		}

	}

	/**
	 * Dir scan pattern to jvm without escapes.
	 *
	 * @param dirScanPattern
	 *            the dir scan pattern
	 * @return the string
	 */
	private static String dirScanPatternToJvmWithoutEscapes(String dirScanPattern) {
		StringBuilder asRegEx = new StringBuilder();
		char[] pat = dirScanPattern.toCharArray();

		for (char ch : pat) {
			String s = convertChar(ch);
			asRegEx.append(s);
		}
		return asRegEx.toString();
	}

	/**
	 * Convert each character to the appropriate representation for regex.
	 * 
	 * @param ch
	 * @return String of either escaped char or regex of char
	 */
	private static String convertChar(char ch) {
		String regex = null;
		switch (ch) {
		case '*':
			regex = ".*";
			break;
		case '?':
			regex = ".";
			break;
		// Only these seven characters are escaped. Every other character is copied unchanged.
		case '[':
		case ']':
		case '(':
		case ')':
		case '^':
		case '.':
		case '$':
			regex = "\\" + ch;
			break;
		default:
			regex = "" + ch;
		}
		return regex;
	}

	/**
	 * Get the attributes for this file, including the check whether it is a
	 * device.
	 *
	 * @param file
	 *            the file
	 * @param path
	 *            the path of the file
	 * @return the attributes
	 */
	private int getAttributes(final java.io.File file, final String path) {
		// READ_ONLY means readable but not writable, so an unreadable entry never gets it. DEVICE
		// is tested only for entries that are neither a directory nor a regular file.
		int attrs = (file.isHidden()) ? HIDDEN : 0;

		if (file.canRead() && !file.canWrite()) {
			attrs |= READ_ONLY;
		}

		if (file.isDirectory()) {
			attrs |= DIRECTORY;
		} else if (!file.isFile()) {
			if (RuntimePlatform.getPlatform().isValidDevice(path)) {
				attrs |= DEVICE;
			}
		}

		return attrs;
	}

	/**
	 * Get the attributes for this file without checking whether it is a device.
	 *
	 * @param file
	 *            the file
	 * @return the attributes
	 */
	private int getAttributesNoDeviceCheck(final java.io.File file) {
		// Used for filtering during the scan, where the device bit is not needed.
		int attrs = (file.isHidden()) ? HIDDEN : 0;

		if (file.canRead() && !file.canWrite()) {
			attrs |= READ_ONLY;
		}

		if (file.isDirectory()) {
			attrs |= DIRECTORY;
		}

		return attrs;
	}

}
