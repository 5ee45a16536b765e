/*
 * Implements CBL_SUBSYSTEM by reading an operation code from the first byte of pOperation and
 * decoding the parameter block: a handle at offset 0, a name length at offset 2 and the name at
 * offset 4. Entry and exit are traced when tracing is on. Operation 2 returns 0 with no further
 * work. Every other operation raises runtime error 107, including 0, whose trimmed name is decoded
 * only for the trace.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

@Callable
@SuppressWarnings("unused")
public class SubSystemAPI extends SystemProgram
{
	//CBL_SUBSYSTEM parameter indexes
	private static final int iHandle = 0;
	private static final int iNameLen = 2;
	private static final int iName = 4;

	/*
	 * Only operation 2 is supported; other operations raise runtime error 107
	 */
	@Callable
	public int CBL_SUBSYSTEM(Reference pOperation, Reference parms)
	{
		int errCodes = 0;

		RunUnit ru = RunUnit.getCurrentRunUnit(this);

		RuntimeTracing rtsTrace = ru.rtsTrace();
		int cobTv = rtsTrace.flags();
		// Tracing needs either the API or the Programs flag, plus a trace level value no higher
		// than Info's.
		boolean isTracing = ((RTSTraceFlags.API.isSetOn(cobTv) || RTSTraceFlags.Programs.isSetOn(cobTv)) && CTFTraceLevel.Info.value() >= rtsTrace.level.value());

		byte iOp = pOperation.getByte(0);
		String SubSystemName = null;

		if( iOp == 0 )
		{

			SubSystemName = parms.getString(iName,parms.get2CompX(iNameLen),ru).trim();

		}

		if (isTracing)
			rtsTrace.apiEntry(APIEvents.CBL_SUBSYSTEM, iOp, SubSystemName, parms.get2CompX(iHandle));

		switch (iOp)
		{
			case 2:
				if (isTracing) rtsTrace.apiExit(APIEvents.CBL_SUBSYSTEM, parms.get2CompX(iHandle));
				return errCodes;

			default:
				throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107, "CBL_SUBSYSTEM");
		}

	}


}
