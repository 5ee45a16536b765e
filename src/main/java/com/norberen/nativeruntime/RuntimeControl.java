/*
 * Loads the native runtime library into the process once and then waits until the native side is
 * ready. loadNativeRuntime picks a library name from the platform and bitness and, on Windows, a
 * directory taken from a system property or from COBDIR. It hands both to LoadRunnable, which
 * loads the library on a new thread and keeps any UnsatisfiedLinkError, then calls a native wait
 * method. A load error or a missing native method becomes a COBOLRuntimeException with code 244.
 * The static _isRegistered flag makes later calls do nothing.
 */
package com.norberen.nativeruntime;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

import java.io.File;

/** RuntimeControl provides a means for loading and shutting down the native runtime. 
 *
 */
public class RuntimeControl {
	private static final String WINDOWS_RUNTIME_LIBRARY = "cblrtsm";

	private static final String LINUX_32_RUNTIME_LIBRARY = "cobrts_t";
	private static final String LINUX_64_RUNTIME_LIBRARY = "cob64rts_t";	

	/**
	 * Starts true when the platform reports the runtime as preloaded, so loading is skipped.
	 * Otherwise it is set only after the load and the wait both succeed, so a call that threw can
	 * be tried again.
	 */
	private static boolean _isRegistered = RuntimePlatform.isNativeRuntimePreloaded();

	/** Load the native runtime library, unless it is already registered.
	 */
	public static void loadNativeRuntime(Platform platform, boolean is64Bit) {
		// Stays null off Windows, or when neither the property nor COBDIR is set, and LoadRunnable
		// then uses System.loadLibrary.
		String jvmLibPath = null;

		if (!_isRegistered) {
			String libName = getLibraryName(platform, is64Bit);
			
			if (platform == Platform.WINDOWS) {
				jvmLibPath = RuntimePlatform.getPlatform().getProperty("com.norberen.cobol.jvmpath");
    			if (jvmLibPath == null) {
					String cobdirEnv = RuntimePlatform.getEnvironmentVariable("COBDIR");
					if (cobdirEnv != null) {
						int cobdirEnvLen = cobdirEnv.length();
						//check last 4 chars, if ends with '\x86' or '\x64' then use the bin directory matching the requested bitness
						if (cobdirEnvLen > 4) {
							// Example: COBDIR "C:\cob\x86" with is64Bit true gives
							// "C:\cob\x64\bin".
							String lastFourChars = cobdirEnv.substring(cobdirEnvLen - 4);
							if (lastFourChars.equals("\\x86") ||
								lastFourChars.equals("\\x64")) {
								jvmLibPath = cobdirEnv.substring(0, cobdirEnvLen - 4) + 
									"\\" + (is64Bit ? "x64" : "x86" ) + "\\bin";
							}
						}
						if (jvmLibPath == null) {
							// Only the first semicolon entry is used; for "C:\a;C:\b" a 64-bit
							// load tries "C:\a\bin64", falling back to "C:\a\bin" if that is not a
							// directory.
							int semicolon = cobdirEnv.indexOf(";");
							String tmp;
							if (semicolon >= 0)
								tmp = cobdirEnv.substring(0, semicolon);
							else
								tmp = cobdirEnv;
							if (is64Bit) {
								jvmLibPath = tmp + "\\bin64";
								if (!(new File(jvmLibPath)).isDirectory()) {
									jvmLibPath = tmp + "\\bin";
								}
							} else {
								jvmLibPath = tmp + "\\bin";
							}
						}
					}
    			}
			}
			// Load the native library on a separate thread and wait for that thread to terminate.
			
			LoadRunnable loadRunnable = new LoadRunnable(jvmLibPath, libName);
			// join blocks until the load has finished, and it also makes the error stored by the
			// load thread visible here.
			Thread loadThread = new Thread(loadRunnable);
			loadThread.start();
			try {
				loadThread.join();
				
				if (loadRunnable.getUnsatisfiedLinkError() != null) {
		            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
		                    244, loadRunnable.getUnsatisfiedLinkError());
				}
			} catch (InterruptedException e) {
				Thread.interrupted();

				throw new RuntimeException("Native runtime load thread interrupted.", e);
			}
			try {
				if (platform == Platform.WINDOWS)
					jniWinWaitForNativeRuntime();
				else
					jniWaitForNativeRuntime();
			}
			catch (UnsatisfiedLinkError ex) {
				throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(),
						244, ex);
			}
			_isRegistered = true;
		}
	}

	public native static void jniWaitForNativeRuntime();
	
	public native static void jniWinWaitForNativeRuntime();

	private static String getLibraryName(Platform platform, boolean is64Bit) {
        String libraryName = null;

		if (platform == Platform.WINDOWS) {
			libraryName = WINDOWS_RUNTIME_LIBRARY;
		} else {
	        libraryName = is64Bit ? LINUX_64_RUNTIME_LIBRARY : LINUX_32_RUNTIME_LIBRARY;
		}
		return libraryName;
	}

	/** Terminate the runtime.
	 */
	public native static void RtCobTidy();
	
	public native static void jniWinRtCobTidy();

	public static boolean isRegistered() {
		return _isRegistered;
	}

	public enum Platform { WINDOWS, UNIX }; 

	private static class LoadRunnable implements Runnable {
		String libName;
		String path;
		private UnsatisfiedLinkError lastException;
		
		public LoadRunnable(String path, String name) {
			this.libName = name;
			this.path = path;
		}
		
		public UnsatisfiedLinkError getUnsatisfiedLinkError() {
			return lastException;
		}
		
		public void run() {
			try {
				if (path != null) {
					// A path is set only on the Windows branch, so the ".dll" suffix and an
					// absolute System.load apply there; loadLibrary maps the bare name and
					// searches java.library.path.
					libName = path + File.separator + libName + ".dll";
					System.load(libName);
				} else {
					System.loadLibrary(libName);
				}
			} catch (UnsatisfiedLinkError e) {
				lastException = e;
			}
		}
	}
	

}
