package com.norberen.cobol.runtime.core;

import com.norberen.cobol.CobolProgramNotFoundException;
import com.norberen.cobol.CobolRuntimeException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.lang.ReturnCode;
import com.norberen.cobol.program.COBOLProgramNotFound;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.Reference;

import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;

/**
 * Bridges managed COBOL calls to the native runtime and turns native failures into
 * COBOLProgramNotFound or COBOLRuntimeException.
 */
public class NativeInterop
{
	//
	// Calls RuntimeSystem.cobload() and reports a failure as COBOLProgramNotFound.
	//
	public static synchronized void loadLibrary(String library)
	{
		// Any nonzero cobload result counts as a load failure, not only exceptions.
		int cobloadReturnCode;
		try
		{
			cobloadReturnCode = RuntimeSystem.cobload(library);
		}
		catch (Exception e)
		{
			throw new COBOLProgramNotFound(RunUnit.getCurrentRunUnitOrDefault(), library, e);
		}
		if (cobloadReturnCode != 0)
		{
			throw new COBOLProgramNotFound(RunUnit.getCurrentRunUnitOrDefault(), library);
		}
	}

	//
	// Makes a dynamic native call using the supplied datatypes and arguments
	// callType    - call flags; 0x40 selects RuntimeSystem.stdapi_call instead of ccall
	// entryPoint  - entry point name
	// parameters  - an array of parameters for the native library call
	// paramTypes  - an optional list of dataType codes (0 - by value, 1 - refer by address)
	// runUnit     - run unit the call is made for
	//
	public static long nativeCall(int callType, String entryPoint, Object[] parameters, int[] paramTypes, RunUnit runUnit)
	{
		// A null argument list is treated as a call with no arguments.
		if (parameters == null) {
			parameters = new Object[0];
		}
		ReturnCode rc = new ReturnCode();

		// create paramTypes array if not supplied
		// Buffer objects get usage 0, everything else is passed by reference.
		if (paramTypes == null)
		{
			// Usage is derived only when the caller gives none; a supplied array is used as given.
			paramTypes = new int[parameters.length];
			for (int i = 0; i < parameters.length; i++)
			{
				if (parameters[i] instanceof Buffer)
				{
					paramTypes[i] = 0; // by value
				}
				else {
					paramTypes[i] = 1; // by reference
				}
			}
		}

		// map a copy so the caller's array is left untouched
		Object[] paramBeforeCall = new Object[parameters.length];
		System.arraycopy(parameters, 0, paramBeforeCall, 0, parameters.length);
		// mapParameters can change usage entries (null becomes 0, a Reference becomes 1), so its
		// result replaces paramTypes.
		paramTypes = mapParameters(paramBeforeCall, paramTypes, runUnit);

		try
		{
			// flag 0x40 selects the stdapi call
			boolean isPlt = (callType & 0x40) != 0;
			if (!isPlt)
			{
				RuntimeSystem.ccall(rc, entryPoint, paramBeforeCall, paramTypes, getServerControlFlags(runUnit));
			}
			else
			{
				boolean isLoad = false;
				RuntimeSystem.stdapi_call(rc, entryPoint, paramBeforeCall, paramTypes, getServerControlFlags(runUnit), isLoad);
			}
			return rc.longValue();
		}
		catch (InvocationTargetException e)
		{
			// The cause is the error actually raised while in the native call; only it is mapped.
			Throwable cause = e.getCause();
			if(cause != null) {
				RuntimeException newMappedException = nativeToManagedExceptionConversion(cause, entryPoint);
				if(newMappedException != null) {
					// fillInStackTrace makes the trace start here instead of where the mapped
					// exception was built.
					throw (RuntimeException) newMappedException.fillInStackTrace();
				}
			}
			// Error 200 is the fallback when the cause has no managed counterpart.
			throw new COBOLRuntimeException(runUnit, 200, e.getCause());
			
		}
		catch (Throwable t) // native errors are mapped to their managed counterparts where possible
		{
			RuntimeException newMappedException = nativeToManagedExceptionConversion(t, entryPoint);
			if(newMappedException != null) {
				throw (RuntimeException) newMappedException.fillInStackTrace();
			}
			throw new COBOLRuntimeException(runUnit, 200, t);
		}
	}
	
	/**
	 * Returns null when the throwable has no managed equivalent; the caller then wraps it as error
	 * 200.
	 */
	private static RuntimeException nativeToManagedExceptionConversion(Throwable t, String entryPoint) {
		if(t instanceof CobolProgramNotFoundException) {
			return new COBOLProgramNotFound(RunUnit.getCurrentRunUnitOrDefault(), entryPoint);
		} else if (t instanceof CobolRuntimeException){
			CobolRuntimeException nativeException = (CobolRuntimeException) t;
			return new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), nativeException.getErrorCode(), t,
					entryPoint + " (while in native code - see cause for more information)");
		}
		else
			return null;
	}

	/*get Server flags*/
	private static int getServerControlFlags(RunUnit runUnit)
	{
		// Bit 1 is set for a non-threaded run unit and bit 4 for a threaded one; 8 and 2 are
		// always set. That gives 11 non-threaded and 14 threaded.
		int parameterMappingCode = 0;
		if (!runUnit.isThreaded()) {
			parameterMappingCode |= 1;
		} else {
			parameterMappingCode |= 4;
		}
		parameterMappingCode |= 8;
		parameterMappingCode |= 2;
		return parameterMappingCode;
	}

	/*
	* Map object parameters to a data byte array where necessary based on contents of usage parameter
	* on return null values in reference sections will be interpreted as a null reference
	*/
	private static int[] mapParameters(Object[] parameters, int[] usage, RunUnit runUnit)
	{
		// usage and parameters must match one to one.
		if (usage.length != parameters.length) throw new java.lang.RuntimeException("Parameter mapping failed in call,invalid lengths");

		boolean is64bit = Global.is64bit();
			
		for (int i = 0; i < usage.length; i++)
		{
			int uType = usage[i];
			Object p = parameters[i];

			// A null argument becomes a zero pointer of the platform width, 8 bytes as a long or 4
			// as an int, passed by value.
			if (p == null)
			{
				//if object we submit null/zero pointer 

				if(is64bit)
					parameters[i] = 0L;
				else
					parameters[i] = 0;
				usage[i] = 0;
				uType = 0;
			}
			else if (p instanceof Reference)
			{
				Reference reference = (Reference)p;
				// A Reference without bytes is passed as a zero pointer, the same as null.
				if (reference.bytes == null)
				{
					if(is64bit)
						parameters[i] = 0L;
					else
						parameters[i] = 0;
					usage[i] = 0;
					uType = 0;
				}
				else 
				{
					// A Reference with bytes is always passed by reference, whatever usage was
					// requested.
					parameters[i] = new FastNativeReference(reference);
					usage[i] = 1;
					uType = 1;
				}
			}
			
			switch (uType)
			{
				case 0: // defined by value, take Java representation
					// p is the original argument, so a null or wrapped Reference never trips these
					// checks.
					if (p instanceof String)
						throw new COBOLRuntimeException(runUnit, 200, "Cannot pass String arguments by value Parameter: " + i);
					if (p instanceof Float || p instanceof Double)
						throw new COBOLRuntimeException(runUnit, 200, "Cannot pass floating point arguments by value Parameter: " + i);
					break;
				case 1: // defined by reference, Strings are converted to char * for dynamic calls
				// Usage 2 is treated the same as usage 1.
				case 2: 
					if (p instanceof String)
					{
						String str = (String)p;
						// One extra byte for the terminating zero, e.g. "ABC" becomes 4 bytes.
						byte[] b = new byte[str.length() + 1];
						Helper.stringToAlpha(b, 0, b.length, str, runUnit);
						b[str.length()] = 0;
						parameters[i] = b;
					}
					break;
				// Only usages 0, 1 and 2 are accepted.
				default: 
					throw new COBOLRuntimeException(runUnit, 200, "Parameter mapping failed in call,invalid usage");
			}
		}
		return usage;
	}

	public static void nativeCancel(String entryPoint)
	{
		try
		{
			// Cancel failures are swallowed, so cancelling an entry point that is not loaded is
			// silent.
			RuntimeSystem.cobcancel(entryPoint);
		}
		catch (Throwable e) {	} //No exception for cancel!
	}
}
