/*
 * Implements the platform layer for a runtime with no native code. Lifecycle, licensing, COBSW and
 * cancel hooks do nothing. File handling, byte streams and XB0 use managed implementations.
 * loadLibrary, nativeCall, unsafeCopy and getPrinterAPIs throw COBOLRuntimeException 107.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.api.IByteStreamAPI;
import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.api.PureByteStreamAPI;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.PlatformConsoleChannels;
import com.norberen.cobol.runtime.core.RunUnit;

public class PurePlatform extends BaseNativePlatform {

	@Override
	public void checkCobsw() {
	}

	@Override
	public void acuSyncExternalData(RunUnit runUnit, String external_data_path, Reference data_buf) {
	}

	@Override
	public void getLicense(RunUnit runUnit) {
	}

	@Override
	public boolean isCommunityEdition(RunUnit runUnit) {
		// No native entry can be queried, so the runtime is never reported as community edition.
		return false;
	}

	@Override
	public void loadNativeRuntime() {
	}

	@Override
	public void shutDown() {
	}

	@Override
	public IFileHandler getFileHandler(RunUnit runUnit) {
		return new ManagedFileHandler(runUnit);
	}

	@Override
	public IByteStreamAPI getByteStreamAPI(RunUnit runUnit) {
		return new PureByteStreamAPI(runUnit);
	}

	@Override
	public void loadLibrary(String file) {
		throw new COBOLRuntimeException(Global.getDefaultRunUnit(), 107, "Cannot load native COBOL programs in pure JVM COBOL runtime.");
	}

	@Override
	public long nativeCall(int convention, String program, Object[] data, int[] dataTypes, RunUnit runUnit) {
		throw new COBOLRuntimeException(runUnit, 107, "Cannot call native COBOL programs in pure JVM COBOL runtime.");
	}

	@Override
	public IProcedurePointer getNativeProcedurePointer(String entryName, RunUnit runUnit) {
		// Null signals that no native entry point exists for any name.
		return null;
	}

	@Override
	public void nativeCancel(String program) {
	}

	@Override
	public int getLastWin32ErrorCode() {
		// No native calls are made, so there is never a last Win32 error to report.
		return 0;
	}

	@Override
	public void unsafeCopy(int length, long address, byte[] buf, int offset) {
		throw new COBOLRuntimeException(Global.getDefaultRunUnit(), 107, "Cannot call marshall native COBOL memory in pure JVM COBOL runtime.");
	}

	public boolean getMultiProcDefault() {
		// Multi-process handling is off by default here, unlike NativePlatform.
		return false;
	}

	@Override
	public IMultiProcLocker getCTFMultiProcMutex(String filename, String suffix) {
		// Uses the file-lock locker on every host, including Windows, because it needs only
		// java.nio and no native calls.
		return new NativeUnixMultiProcLocker(filename, suffix);
	}

	@Override
	public PlatformConsoleChannels getNativeConsoleChannels() {
		// Returns a new default channel set on each call; nothing is cached.
		return new PlatformConsoleChannels();
	}

	@Override
	public String getEnvironmentVariable(String name) {
		// Every variable reads as unset through this layer.
		return null;
	}

	@Override
	public boolean setEnvironmentVariable(String name, String value) {
		// Reports success without storing anything, so a later getEnvironmentVariable still
		// returns null.
		return true;
	}

	@Override
	public IXB0Provider getXB0Provider(RunUnit runUnit) {
		return new ManagedXB0(runUnit);
	}

	@Override
	public IPrinterAPI getPrinterAPIs(RunUnit runUnit) {
		throw new COBOLRuntimeException(runUnit, 107);
	}

}
