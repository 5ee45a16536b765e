package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLDebugBreakException;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

/**
 * This class implements API entry point for the debugger
 */
@Callable
public class DebuggerAPI extends SystemProgram {

	/**
	 * Decided once at class load from the JVM launch arguments, so a debugger attached later is
	 * not seen.
	 */
	private static final boolean isDebug;
	static {
		RuntimeMXBean runtimeMx = ManagementFactory.getRuntimeMXBean();
		boolean debug = false;
		if (runtimeMx != null) {
			try {
				for (final String arg : runtimeMx.getInputArguments()) {
					// Any argument containing jdwp counts, for example
					// -agentlib:jdwp=transport=dt_socket.
					if (arg.indexOf("jdwp") >= 0) {
						debug = true;
					}
				}
			} catch (final SecurityException e) {
				// Arguments not readable; assume no debugger
			}
		}
		isDebug = debug;
	}

	/**
	 * Return whether a jdwp agent is in use
	 *
	 * @return 1 if jdwp in use, otherwise 0
	 */
	public static final int isJdwpInUse() {
		if (isDebug) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * CBL_DBG_ISDEBUGGED Callable entry point
	 *
	 * @return 1 if a debugger is attached otherwise 0
	 */
	@Callable
	public int CBL_DBG_ISDEBUGGED() {
		return isJdwpInUse();
	}

	/**
	 * CBL_DEBUGBREAK Callable entry point
	 *
	 * @return always 1
	 */
	@Callable
	public int CBL_DEBUGBREAK() {
		try {
			// Thrown and caught here, so it never reaches the caller and the result is always 1.
			throw new COBOLDebugBreakException();
		}
		catch(COBOLDebugBreakException e) {
			return 1;
		}
	}	
}
