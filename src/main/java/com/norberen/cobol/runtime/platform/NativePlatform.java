/*
 * Supplies the native-backed platform layer of the JVM COBOL runtime. It loads the native runtime
 * or file handler and hands out native or managed file handlers, byte-stream APIs, procedure
 * pointers, multi-process lockers and console channels. It also forwards environment variable
 * access to the native runtime. loadNativeRuntime, called directly or through getLicense, must run
 * before setEnvironmentVariable or getEnvironmentVariable reach the native side: both check
 * setNativeEnvEnabled, which only loadNativeRuntime sets and any failure clears for the life of
 * the instance. Several factories pick the native or managed implementation from the run unit's
 * inquirePermission.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.api.IByteStreamAPI;
import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.api.NativeByteStreamAPI;
import com.norberen.cobol.api.PureByteStreamAPI;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.ConsoleIO;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.EntryPointMapper;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.NativeConsoleInput;
import com.norberen.cobol.runtime.core.NativeConsoleInputReader;
import com.norberen.cobol.runtime.core.NativeConsoleWriter;
import com.norberen.cobol.runtime.core.NativeInterop;
import com.norberen.cobol.runtime.core.NativeProcedurePointer;
import com.norberen.cobol.runtime.core.NativeWindowsPrintingAPI;
import com.norberen.cobol.runtime.core.PlatformConsoleChannels;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeSwitches;
import com.norberen.cobol.runtime.filehandler.NativeFileHandlerBridge;
import com.norberen.nativefilehandler.FileHandlerControl;
import com.norberen.nativefilehandler.FileHandlerInvocationException;
import com.norberen.nativeruntime.RuntimeControl;

import java.io.PrintStream;

public class NativePlatform extends BaseNativePlatform {

	/**
	 * Set after getLicense loads the native runtime; a later getLicense call finds it true, clears
	 * it and returns without loading again.
	 */
	private boolean hasLicense = false;

	private static final String COBSW = "COBSW";
	/**
	 * Evaluated once when the class loads, so the host check is not repeated on every procedure
	 * pointer lookup.
	 */
	private static final boolean isUnix = RuntimePlatform.isUnix();
	/**
	 * Ensures the switch to native console handling for mF_ADIS happens at most once per platform
	 * instance.
	 */
	private boolean isADISUnixInitialised = false;

	/**
	 * Cached only when running under cobjrun; otherwise it is overwritten on every
	 * getNativeConsoleChannels call.
	 */
	private PlatformConsoleChannels channels;

	/**
	 * Gate for native cobputenv and cobgetenv; set by loadNativeRuntime and cleared on the first
	 * failure of either call.
	 */
	private boolean setNativeEnvEnabled = false;

	/**
	 * If COBSW is set and its A switch is non-zero, prints the reason and exits the JVM with
	 * status 1; a SecurityException while reading the environment is ignored so startup continues.
	 */
	@Override
	public void checkCobsw() {
		try {
			String s = System.getenv(COBSW);
			if (s != null) {
				RuntimeSwitches switches = new RuntimeSwitches(null, s);
				// A default of 0 means an absent A switch leaves startup untouched.
				int a = switches.getRuntimeSwitch('A', 0);
				if (a != 0) {
					ConsoleIO.writeLine("JVM Cobol runtime cannot load!");
					ConsoleIO.writeLine("Reason: COBSW +A0 is not supported in JVM COBOL.");
					System.exit(1);
				}
			}
		} catch (SecurityException e) {
		}
	}

	@Override
	public void acuSyncExternalData(RunUnit runUnit, String external_data_path, Reference data_buf) {
		NativeFileHandlerBridge.acuSyncExternalData(runUnit, external_data_path, data_buf);
	}

	@Override
	public void getLicense(RunUnit runUnit) {
		// Loads only when the run unit may use CES and no licence is currently held.
		if (!runUnit.inquirePermission.canUseCES() || hasLicense) {
			hasLicense = false;
			return;
		}
		loadNativeRuntime();
		runUnit.UsedCES = true;
		hasLicense = true;
	}

	@Override
	public boolean isCommunityEdition(RunUnit runUnit) {
		// A missing native entry gives false; otherwise the entry is called with argument 0 and
		// only a return of exactly 1 counts as community edition.
		IProcedurePointer proc = RuntimePlatform.getNativeProcedurePointer("mFt_ces_is_community_edition", runUnit);
		if (proc == null) {
			return false;
		}
		return proc.call(0) == 1L;
	}

	@Override
	public void loadNativeRuntime() {
		// If loading throws, setNativeEnvEnabled stays false and environment access remains
		// Java-side only.
		staticLoadNativeRuntime();
		setNativeEnvEnabled = true;
	}

	/**
	 * On Windows loads the full native runtime, choosing the bitness from the JVM data model;
	 * elsewhere loads only the file handler library. The registration checks make repeated calls
	 * no-ops. A file handler load failure becomes COBOLRuntimeException 200 on the default run
	 * unit.
	 */
	public static void staticLoadNativeRuntime() {
		if (RuntimePlatform.isWindows()) {
			if (!RuntimeControl.isRegistered()) {
				RuntimeControl.loadNativeRuntime(RuntimeControl.Platform.WINDOWS, is64Bit());
			}
		} else {
			try {
				if (!FileHandlerControl.isRegistered()) {
					FileHandlerControl.loadLibrary();
				}
			} catch (FileHandlerInvocationException e) {
				throw new COBOLRuntimeException(Global.getDefaultRunUnit(), 200,
						"Cannot load file handler: " + e.getMessage());
			}
		}
	}

	@Override
	public void shutDown() {
		// Tidies the native side only when something was registered and the process was not
		// started through cobjrun.
		if ((RuntimeControl.isRegistered() || FileHandlerControl.isRegistered()) && !RuntimePlatform.usesCobjrun()) {
			if (RuntimePlatform.isWindows()) {
				RuntimeControl.jniWinRtCobTidy();
			} else {
				RuntimeControl.RtCobTidy();
			}
		}
	}

	@Override
	public IFileHandler getFileHandler(RunUnit runUnit) {
		if (runUnit.inquirePermission.canUseNativeFileHandler())
			return new NativeFileHandler(runUnit);
		else
			return new ManagedFileHandler(runUnit);
	}

	@Override
	public IByteStreamAPI getByteStreamAPI(RunUnit runUnit) {
		// Also falls back to the pure API when native procedure pointers are disabled for the run
		// unit, even if permission allows native.
		if (runUnit.inquirePermission.canUseNativeByteStreamAPI() && !runUnit.NativeProcedurePointersDisabled)
			return new NativeByteStreamAPI(runUnit);
		else
			return new PureByteStreamAPI(runUnit);
	}

	private static boolean is64Bit() {
		try {
			// Only an explicit "64" counts; an absent property defaults to "32", so such JVMs are
			// treated as 32-bit.
			return "64".equals(System.getProperty("sun.arch.data.model", "32"));
		} catch (SecurityException se) {
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, se);
		}
	}

	@Override
	public void loadLibrary(String file) {
		NativeInterop.loadLibrary(file);
	}

	@Override
	public long nativeCall(int convention, String program, Object[] data, int[] dataTypes, RunUnit runUnit) {
		return NativeInterop.nativeCall(convention, program, data, dataTypes, runUnit);
	}

	@Override
	public void nativeCancel(String program) {
		NativeInterop.nativeCancel(program);
	}

	@Override
	public synchronized IProcedurePointer getNativeProcedurePointer(String entryName, RunUnit runUnit) {
		// A one-character name that maps to a call-by-number program yields no native pointer.
		if (entryName.length() == 1 && EntryPointMapper.getCallByNumberProgram(runUnit, entryName) != null) {
			return null;
		}

		// Only a cobload result of 0 produces a pointer; any other result returns null.
		if (RuntimeSystem.cobload(entryName) == 0) {
			// The name comparison ignores case, and session run units never trigger the console
			// switch.
			if (isUnix && !runUnit.isSession() && !isADISUnixInitialised && entryName.compareToIgnoreCase("mF_ADIS") == 0) {
				// ADIS on Unix needs native console handling, set up once
				isADISUnixInitialised = initUnixADIS();
			}
			return new NativeProcedurePointer(entryName, runUnit);
		}
		return null;
	}

	private boolean initUnixADIS() {
		ConsoleIO.SwitchToNativeConsoleHandling();
		// Always reports success, so the switch is attempted once per instance.
		return true;
	}

	@Override
	public int getLastWin32ErrorCode() {
		return RuntimeSystem.getLastWin32ErrorCode();
	}

	@Override
	public void unsafeCopy(int length, long address, byte[] buf, int offset) {
		RuntimeSystem.unsafeCopy(length, address, buf, offset);
	}

	/**
	 * Native platforms default to multi-process handling; PurePlatform returns false.
	 */
	public boolean getMultiProcDefault() {
		return true;
	}

	@Override
	public IMultiProcLocker getCTFMultiProcMutex(String filename, String suffix) {
		// Unix hosts get the file-lock locker; every other host gets the named Win32 mutex.
		if (RuntimePlatform.isUnix()) {
			return new NativeUnixMultiProcLocker(filename, suffix);
		}
		return new NativeWin32MultiProcLocker(filename, suffix);
	}

	@Override
	public synchronized PlatformConsoleChannels getNativeConsoleChannels() {
		// Under cobjrun one channel set is built lazily and reused; otherwise a fresh default set
		// is returned each call.
		if (RuntimePlatform.usesCobjrun()) {
			if (channels != null) {
				return channels;
			}
			NativeConsoleWriter output = new NativeConsoleWriter();
			// Input, both print streams and the reader all wrap the same NativeConsoleWriter
			// instance.
			channels = new PlatformConsoleChannels(new NativeConsoleInput(output), new PrintStream(output), new PrintStream(output), new NativeConsoleInputReader(output));
			return channels;
		} else {
			channels = new PlatformConsoleChannels();
		}
		return channels;
	}

	@Override
	public IXB0Provider getXB0Provider(RunUnit runUnit) {
		return new NativeXB0(runUnit);
	}

	/**
	 * Writes name=value through cobputenv, with a null value sent as an empty string. Any
	 * exception disables native environment access for the rest of this instance. Returns true in
	 * every case, including when nothing was set.
	 */
	@Override
	public synchronized boolean setEnvironmentVariable(String name, String value) {
		if (setNativeEnvEnabled) {
			try {
				if (value == null) {
					value = "";
				}
				RuntimeSystem.cobputenv(name + "=" + value);
			} catch (CobolException ce) {
				// Native runtime doesn't support cobputenv, so don't try it again;
				setNativeEnvEnabled = false;
			} catch (NoClassDefFoundError ne) {
				setNativeEnvEnabled = false;
			} catch (ClassNotFoundException ce) {
				setNativeEnvEnabled = false;
			} catch (Exception e) {
				setNativeEnvEnabled = false;
			}
		}
		return true;
	}

	/**
	 * Returns null when native access is disabled, fails, or yields an empty string. Because of
	 * that mapping, a variable set with a null value (stored as "") reads back as null.
	 */
	@Override
	public synchronized String getEnvironmentVariable(String name) {
		String result = null;
		if (setNativeEnvEnabled) {
			try {
				result = RuntimeSystem.cobgetenv(name);
				if (result != null && result.length() == 0) {
					result = null;
				}
			} catch (CobolException ce) {
				// Native runtime doesn't support cobgetenv, so don't try it again;
				setNativeEnvEnabled = false;
			} catch (NoClassDefFoundError ne) {
				setNativeEnvEnabled = false;
			} catch (ClassNotFoundException ce) {
				setNativeEnvEnabled = false;
			} catch (Exception e) {
				setNativeEnvEnabled = false;
			}
		}
		return result;
	}

	@Override
	public IPrinterAPI getPrinterAPIs(RunUnit runUnit) {
		// Always returns the Windows printing API, whatever the host.
		return new NativeWindowsPrintingAPI(runUnit);
	}

}
