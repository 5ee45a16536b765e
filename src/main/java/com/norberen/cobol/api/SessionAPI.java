/*
 * Gives COBOL callers the current run unit's session identity, a GUID and named user data. Each
 * method finds the run unit with RunUnit.getCurrentRunUnit(this) and delegates to it, and the
 * .NET-named session id simply forwards to the managed one.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.Tuples;

@Callable
@SuppressWarnings("unused")
public class SessionAPI extends SystemProgram
{
	@Callable
	public long CBL_MANAGED_SESSION_ID() 
	{
		return RunUnit.getCurrentRunUnit(this).getId();
	}

	@Callable
	public long CBL_DOTNET_SESSION_ID() 
	{
		return CBL_MANAGED_SESSION_ID();
	}

    @Callable
	public boolean MF_DOTNET_GET_SESSION_TYPE() 
	{
		return RunUnit.getCurrentRunUnit(this).isSession();
	}

	@Callable
	public int CBL_DOTNET_SESSION_GUID(Reference format, Reference buffer) 
	{
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		// The first byte of format selects the layout. Only 0 is handled; any other value raises
		// runtime error 107, wrapping an IllegalArgumentException.
		switch (format.getByte(0)) 
		{
			case 0:
				byte[] guidBytes = ru.getGUIDasBytes();
				buffer.putBytes(guidBytes, guidBytes.length);
				return 0;
			default:
				String msg = "CBL_DOTNET_SESSION_GUID format " + format + " not yet implemented";
				throw new COBOLRuntimeException(ru, 107, new IllegalArgumentException(msg));
		}
	}

	@Callable
	public Object CBL_MANAGED_SESSION_GET_USERDATA(String name) 
	{
		Tuples.Tuple2<Boolean, Object> value = RunUnit.getCurrentRunUnit(this).tryGetUserData(name);
		// A null tuple yields null; otherwise the tuple's second element is returned.
		return value == null ? null : value.getT2();
	}

	@Callable
	public void CBL_MANAGED_SESSION_SET_USERDATA(String name, Object value) 
	{
		RunUnit.getCurrentRunUnit(this).setUserData(name, value);
	}
}
