package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.api.IByteStreamAPI;
import com.norberen.cobol.api.IPrinterAPI;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.PlatformConsoleChannels;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Interface to represent any functionality specific to a native platform.
 *
 * @frozen
 */
public interface INativePlatform {
	/**
	 * Prepares the required properties that are starting with cobsw. Platform
	 * specific methods only.
	 */
	public void checkCobsw();

	/**
	 * Make a call to the ACUSyncExternalData function which is a native API
	 * function. (syncs global data with external data for c$global). Platform
	 * specific methods only.
	 *
	 * @param l_rts -
	 *            the run unit
	 * @param t     -
	 *            information about the location
	 * @param r     -
	 *            the reference
	 */
	public void acuSyncExternalData(RunUnit l_rts, String t, Reference r);

	/**
	 * Get the product license
	 *
	 * @param l_rts
	 *            - the run unit
	 */
	public void getLicense(RunUnit l_rts);

	/**
	 * Method shutDown.
	 */
	public void shutDown();

	/**
	 * Gets the Extended File Handler for this platform.
	 *
	 * @param l_rts
	 *            - the run unit
	 * @return - EXFH file handler
	 */
	public IFileHandler getFileHandler(RunUnit l_rts);

	/**
	 * Gets the Byte Stream api for this platform.
	 *
	 * @param l_rts
	 *            - the run unit
	 * @return - byte stream api
	 */
	public IByteStreamAPI getByteStreamAPI(RunUnit l_rts);

	/**
	 * Gets the XB0 provider for this platform.
	 *
	 * @param l_rts
	 *            - the run unit
	 * @return the x b0 provider
	 */
	public IXB0Provider getXB0Provider(RunUnit l_rts);

	/**
	 * load the Native Runtime if supported on the platform
	 */
	public void loadNativeRuntime();

	/**
	 * load the Native Library if supported on the platform.
	 *
	 * @param library
	 *            - the library
	 */
	public void loadLibrary(String library);

	/**
	 * Call a procedure in a page locked dll
	 *
	 * @param callingconvention
	 *            - the calling convention type.
	 * @param procname
	 *            - the name of the procedure.
	 * @param argarray
	 *            - the arguments
	 * @param dataTypes
	 *            - the data type code of each argument (0 by value, 1 by reference)
	 * @param l_rts
	 *            - the run unit
	 * @return long - dereferencable pointer to the native code
	 */
	public long nativeCall(int callingconvention, String procname, Object[] argarray, int[] dataTypes, RunUnit l_rts);

	/**
	 * release a procedure in a page locked dll
	 *
	 * @param procname
	 *            - the name of the procedure.
	 */
	public void nativeCancel(String procname);

	/**
	 * Get the procedure pointer for the user exit
	 *
	 * @param procname
	 *            - the name of the procedure.
	 * @param l_rts
	 *            - the run unit
	 * @return the native procedure pointer
	 */
	public IProcedurePointer getNativeProcedurePointer(String procname, RunUnit l_rts);

	/**
	 * Gets the platform specific WIN32 or C error code
	 *
	 * @return int - last error Code
	 */
	public int getLastWin32ErrorCode();

	/**
	 * Copies length bytes from the native address src into dest starting at offset. dest needs at
	 * least offset + length bytes.
	 */
	public void unsafeCopy(int length, long src, byte[] dest, int offset);

	// methods to support the launching of a new thread into the run unit

	/**
	 * Get the current RunUnitThread
	 *
	 * @return RunUnitThread - representing a thread in a RunUnit
	 */
	public IThreadLocal<RunUnitThread> getRunUnitThread();

	/**
	 * Returns a cross-process locker for filename; suffix is added to the base name of its
	 * control file.
	 */
	public IMultiProcLocker getCTFMultiProcMutex(String filename, String suffix);

	/**
	 * Returns the console channels provided by the native platform.
	 */
	public PlatformConsoleChannels getNativeConsoleChannels();

	/**
	 * Reads the variable through the platform rather than through the JVM's own environment copy.
	 */
	public String getEnvironmentVariable(String key);

	/**
	 * The boolean result reports whether the platform accepted the value.
	 */
	public boolean setEnvironmentVariable(String key, String value);

	/**
	 * One printer API set is obtained per run unit passed in.
	 */
	public IPrinterAPI getPrinterAPIs(RunUnit ru);

	/**
	 * Return true for the community edition
	 */
	public boolean isCommunityEdition(RunUnit runUnit);

}
