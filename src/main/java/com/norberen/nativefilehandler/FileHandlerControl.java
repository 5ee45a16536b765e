/*
 * Finds the native file-handler library on the platform's library search path and loads it once,
 * recording success in a static flag. lookForNativeFileHandler picks library names by OS and
 * bitness and returns a standard file and a self-contained file from the same directory.
 * loadLibrary chooses between them by a system property and runs System.load on a helper thread
 * with a five-second limit. It then waits for the native runtime through RuntimeControl, and only
 * after that sets the flag that isRegistered reports.
 */
package com.norberen.nativefilehandler;

import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.platform.NativePlatform;
import com.norberen.nativeruntime.RuntimeControl;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class FileHandlerControl {

	/**
	 * Set only after a full load and wait succeed, so a later call to loadLibrary repeats a failed
	 * attempt.
	 */
	private static boolean _isRegistered = false;

	private final static String windowsLibrary = "mfjvmfh.dll";
	private final static String unix32BitLibrary = "cobnativefilehandler.so";
	private final static String unix64BitLibrary = "cobnativefilehandler64.so";
	private final static String aix32BitLibrary = "cobnativefilehandler.so";
	private final static String aix64BitLibrary = "cobnativefilehandler64.so";
	private final static String hpux32BitLibrary = "cobnativefilehandler.so";
	private final static String hpux64BitLibrary = "cobnativefilehandler64.so";

	private final static String unix32BitscLibrary = "cobscnativefilehandler.so";
	private final static String unix64BitscLibrary = "cobscnativefilehandler64.so";
	private final static String aix32BitscLibrary = "cobscnativefilehandler.so";
	private final static String aix64BitscLibrary = "cobscnativefilehandler64.so";
	private final static String hpux32BitscLibrary = "cobscnativefilehandler.so";
	private final static String hpux64BitscLibrary = "cobscnativefilehandler64.so";

	public static final String selfContained = "self-contained";

	/**
	 * Every failure inside the try is rethrown as FileHandlerInvocationException carrying only the
	 * cause's message, while the not-found case is thrown directly. On Windows files[0] and
	 * files[1] are the same file, because the Windows search looks for one name twice.
	 */
	public static void loadLibrary() throws FileHandlerInvocationException {
		if (!_isRegistered) {

			if (RuntimePlatform.isWindows()) {
				NativePlatform.staticLoadNativeRuntime();
			}
			File[] files = lookForNativeFileHandler();
			if (files == null) {
				throw new FileHandlerInvocationException("Unable to locate file handler");
			}
			try {
				String libraryFullName = files[0].getAbsolutePath();
				String libraryscFullName = files[1].getAbsolutePath();

				// Spawn a seperate thread to load the native library.

				String allowLoadLibrary = System.getProperty("com.norberen.cobol.allowLoadLibrary");
				LoadRunnable loadRunnable = null;
				Thread libThread = null;
				// The property value "self-contained" selects the sc library, and any other value,
				// or none, selects the standard one.
				if (selfContained.equals(allowLoadLibrary)) {
					loadRunnable = new LoadRunnable(libraryscFullName);
				} else {
					loadRunnable = new LoadRunnable(libraryFullName);
				}
				libThread = new Thread(loadRunnable);
				libThread.start();
				try {
					// Waits at most 5000 ms, and a load still running after that is reported as an
					// error while its thread keeps running.
					libThread.join(5000);
				} catch (InterruptedException e) {
					Thread.interrupted();
					throw new RuntimeException("Native runtime load thread interrupted.", e);
				}
				if (libThread.isAlive()) {
					throw new RuntimeException("Native runtime load thread did not complete.");
				}
				// loadException is written by the load thread and read only after join has seen
				// that thread finish, which orders the write before this read.
				if (loadRunnable.loadException != null) {
					throw new RuntimeException("Critical Error Loading Native Runtime", loadRunnable.loadException);
				}
				if (RuntimePlatform.isWindows()) {
					RuntimeControl.jniWinWaitForNativeRuntime();
				} else {
					RuntimeControl.jniWaitForNativeRuntime();
				}
				// Set after the wait above, so a failure there leaves the library unmarked.
				_isRegistered = true;
			} catch (Throwable th) {
				throw new FileHandlerInvocationException(th.getMessage());
			}
		}
	}

	public static boolean isRegistered() {
		return _isRegistered;
	}

	private static File[] lookForNativeFileHandler() {
		File[] files = null;
		String libName = null;
		String scLibName = null;
		boolean isWindows = RuntimePlatform.isWindows();
		if (isWindows) {
			libName = windowsLibrary;
			String path = RuntimePlatform.getEnvironmentVariable("PATH");
			if (path != null) {
				files = searchPath(path, libName);
			}
		} else {

			String osName = System.getProperty("os.name");

			// os.name is compared exactly to "AIX", and any platform that is neither AIX nor Unix
			// gets the HP-UX names.
			if (osName.equals("AIX")) {
				libName = Global.is64bit() ? aix64BitLibrary : aix32BitLibrary;
				scLibName = Global.is64bit() ? aix64BitscLibrary : aix32BitscLibrary;
			} else if (RuntimePlatform.isUnix()) {
				libName = Global.is64bit() ? unix64BitLibrary : unix32BitLibrary;
				scLibName = Global.is64bit() ? unix64BitscLibrary : unix32BitscLibrary;
			} else {
				libName = Global.is64bit() ? hpux64BitLibrary : hpux32BitLibrary;
				scLibName = Global.is64bit() ? hpux64BitscLibrary : hpux32BitscLibrary;

			}

			// LD_LIBRARY_PATH is the default. AIX replaces it with LIBPATH, and os names starting
			// with "HP" replace it with SHLIB_PATH, even when that variable is unset and path
			// becomes null.
			String path = getEnvironmentValue("LD_LIBRARY_PATH");
			if (osName.equals("AIX")) {
				path = getEnvironmentValue("LIBPATH");
			}
			if (osName.startsWith("HP")) {
				path = getEnvironmentValue("SHLIB_PATH");

			}
			if (path != null) {
				files = searchPath(path, libName, scLibName);
			}

			// COBDIR/lib is searched only when the search path gives no directory holding both
			// libraries.
			if (files == null) {

				String cobdir = getEnvironmentValue("COBDIR");
				if (cobdir != null) {
					files = searchPath(cobdir + "/lib", libName, scLibName);
				}
			}
		}
		return files;
	}

	/**
	 * Matches the variable name ignoring case and returns the first match in the map's iteration
	 * order, or null when there is none.
	 */
	private static String getEnvironmentValue(String variableName) {
		Map<String, String> env = System.getenv();
		Iterator<String> keyIterator = env.keySet().iterator();
		String value = null;
		String srcKey;
		while (keyIterator.hasNext() && value == null) {
			srcKey = keyIterator.next();
			if (srcKey.toLowerCase().compareTo(variableName.toLowerCase()) == 0) {
				value = env.get(srcKey);
				break;
			}
		}
		return value;
	}

	private static File[] searchPath(String path, String libName) {
		return searchPath(path, libName, libName);
	}

	// Both libraries must be found in the same directory.
	private static File[] searchPath(String path, String libName, String scLibName) {
		// Path entries are split on ';' on Windows and on ':' elsewhere, and names are compared
		// ignoring case only on Windows. A directory that holds libName but not scLibName is
		// passed over and the search goes on. Null comes back when no directory holds both.
		boolean found = false;
		File[] libraries = new File[2];
		String separator = RuntimePlatform.isWindows() ? ";" : ":";
		StringTokenizer tokenizer = new StringTokenizer(path, separator);

		while (tokenizer.hasMoreTokens()) {

			File di = new File(tokenizer.nextToken());
			if (di.exists() && di.isDirectory()) {
				File[] files = di.listFiles();
				if (files != null) {
					for (File file : files) {
						if (RuntimePlatform.isWindows()) {
							found = file.getName() != null
									&& file.getName().toLowerCase().compareTo(libName.toLowerCase()) == 0;
						} else {
							found = file.getName() != null
									&& file.getName().compareTo(libName) == 0;
						}
						if (found) {
							found = false;
							libraries[0] = file;
							for (File scFile : files) {
								if (RuntimePlatform.isWindows()) {
									found = scFile.getName() != null
											&& scFile.getName().toLowerCase().compareTo(scLibName.toLowerCase()) == 0;

								} else {
									found = scFile.getName() != null
											&& scFile.getName().compareTo(scLibName) == 0;
								}
								if (found) {
									libraries[1] = scFile;
									return libraries;
								}
							}
						}
					}
				}
			}
		}
		return found ? libraries : null;
	}

	/**
	 * Runs System.load on its own thread so that loadLibrary can bound the wait, reporting the
	 * outcome through loadException instead of throwing.
	 */
	public static class LoadRunnable implements Runnable {

		String libName;
		public Exception loadException = null;

		public LoadRunnable(String libName) {
			this.libName = libName;
		}

		/**
		 * An Exception is recorded as is; an Error thrown by System.load is stored in
		 * loadException wrapped in an Exception.
		 */
		public void run() {
			try {
				System.load(libName);
			} catch (Exception e) {
				loadException = e;
			} catch (Error e) {
				loadException = new Exception(e);
			}
		}
	}
}
