/*
 * Implements the COBOL-callable event routines over CobolEvent objects kept in the run unit's
 * X4Handles table. Open creates an event and writes its handle into the caller's pointer field;
 * post calls set, clear calls reset, wait calls waitOne, and close calls close and then frees the
 * handle. Every handle-based call first resolves the handle. It returns 1002 when the lookup
 * throws a COBOLRuntimeException, and 1001 when it throws a handle exception or the object is not
 * a CobolEvent. Entry and exit trace records are written when the API or Thread flag is on at Info
 * level.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CobolEvent;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimeTracing;

@Callable
public class EventAPI extends SystemProgram implements SyncErrors {

	@Callable 
	public int CBL_EVENT_CLEAR (int handle)
	{
		int trace_flag = -1;
		int temp_rc = -1;

		RunUnit ru = RunUnit.getCurrentRunUnit(EventAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		trace_flag = rtsTrace.flags();
		// Unlike the directory scan calls, either the API or the Thread flag turns tracing on;
		// both are still gated by the Info level.
		if (((RTSTraceFlags.API.isSetOn(trace_flag)) || (RTSTraceFlags.Thread.isSetOn(trace_flag)))
					&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			trace_flag = 1;
		} else {
			trace_flag = 0;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiEntry(APIEvents.CBL_EVENT_CLEAR, handle);
		}

		Object hObj = null;
		// Lookup failures return at once, so each one writes its own exit trace record, since the
		// common exit at the end is skipped.
		try {
			hObj = ru.X4Handles.getObject(handle);
		} catch (COBOLRuntimeException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_CLEAR, 1002);
			}
			return 1002;
		} catch (RuntimeHandle.COBOLHandleException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_CLEAR, 1001);
			}
			return 1001;
		}

		// A valid handle to some other kind of object is treated like a bad handle and returns
		// 1001.
		if (hObj instanceof CobolEvent ) {
			((CobolEvent)hObj).reset();
			temp_rc = 0;
		} else {
			temp_rc = 1001;
		}
		
		if (trace_flag != 0) { 
			rtsTrace.apiExit(APIEvents.CBL_EVENT_CLEAR, temp_rc);
		}
		
		return temp_rc;
	}

    @Callable	
	public int CBL_EVENT_CLOSE (int handle)
	{
       	int trace_flag = -1;
        int temp_rc = -1; 

		RunUnit ru = RunUnit.getCurrentRunUnit(EventAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		trace_flag = rtsTrace.flags();
		if (((RTSTraceFlags.API.isSetOn(trace_flag)) || (RTSTraceFlags.Thread.isSetOn(trace_flag)))
				    && (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			trace_flag = 1;
		} else {
			trace_flag = 0;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiEntry(APIEvents.CBL_EVENT_CLOSE, handle);
		}

		Object hObj = null;
		try {
			hObj = ru.X4Handles.getObject(handle);
		} catch (COBOLRuntimeException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_CLOSE, 1002);
			}
			return 1002;
		} catch (RuntimeHandle.COBOLHandleException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_CLOSE, 1001);
			}
			return 1001;
		}

		// The handle is freed only for a CobolEvent and only after close, so a handle that holds
		// another type stays allocated.
		if (hObj instanceof CobolEvent) {
			((CobolEvent)hObj).close();
			ru.X4Handles.freeHandle(handle);
			temp_rc = 0;
		} else {
			temp_rc = 1001;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiExit(APIEvents.CBL_EVENT_CLOSE, temp_rc);
		}

		return temp_rc;
	}
	
    /**
     * Creates an event, stores it under a fresh handle and writes that handle into eventObj. Any
     * exception returns 1007. newHandle stays -1 unless allocation succeeded, so the handle is
     * freed only when writing it to eventObj failed. The exit trace records -1 when no handle was
     * allocated.
     */
    @Callable
	public int CBL_EVENT_OPEN_INTRA (Reference eventObj, int reserved)
	{
       	int trace_flag = -1;

		RunUnit ru = RunUnit.getCurrentRunUnit(EventAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		trace_flag = rtsTrace.flags();
		if (((RTSTraceFlags.API.isSetOn(trace_flag)) || (RTSTraceFlags.Thread.isSetOn(trace_flag)))
					&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			trace_flag = 1;
		} else {
			trace_flag = 0;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiEntry(APIEvents.CBL_EVENT_OPEN_INTRA, reserved);
		}

		int temp_rc = 0;
		int newHandle = -1;

		try {
			// bit 0 of reserved is passed on to the event
			CobolEvent newCobolEvent = new CobolEvent((reserved & 1) != 0);
			newHandle = ru.X4Handles.allocateHandle(newCobolEvent);
			eventObj.putHandleAsPointer(newHandle, ru);
		} catch (Exception e) {
			temp_rc = 1007;
			if (newHandle != -1) {
				ru.X4Handles.freeHandle(newHandle);
			}
		}
	
		if (trace_flag != 0) { 
			rtsTrace.apiExit(APIEvents.CBL_EVENT_OPEN_INTRA, temp_rc, newHandle);
		}

		return temp_rc;
	}

	@Callable
	public int CBL_EVENT_POST (int handle)
	{
        int trace_flag = -1;
        int temp_rc = -1; 

		RunUnit ru = RunUnit.getCurrentRunUnit(EventAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		trace_flag = rtsTrace.flags();
		if (((RTSTraceFlags.API.isSetOn(trace_flag)) || (RTSTraceFlags.Thread.isSetOn(trace_flag)))
					&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			trace_flag = 1;
		} else {
			trace_flag = 0;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiEntry(APIEvents.CBL_EVENT_POST, handle);
		}

		Object hObj;
		try {
			hObj = ru.X4Handles.getObject(handle);
		} catch (COBOLRuntimeException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_POST, 1002);
			}
			return 1002;
		} catch (RuntimeHandle.COBOLHandleException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_POST, 1001);
			}
			return 1001;
		}

		if (hObj instanceof CobolEvent) {
			((CobolEvent)hObj).set();
			temp_rc = 0;
		} else {
			temp_rc = 1001;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiExit(APIEvents.CBL_EVENT_POST, temp_rc);
		}

		return temp_rc;
	}

	/**
	 * With reserved 0 the call always goes to waitOne. With reserved 1 and an unposted event it
	 * returns 1010 at once; with reserved 1 and a posted event it calls waitOne as usual.
	 */
	@Callable
	public int CBL_EVENT_WAIT (int handle, int reserved)
	{
		int trace_flag = -1;
		int temp_rc;

		RunUnit ru = RunUnit.getCurrentRunUnit(EventAPI.this);
		RuntimeTracing rtsTrace = ru.rtsTrace();

		trace_flag = rtsTrace.flags();
		if (((RTSTraceFlags.API.isSetOn(trace_flag)) || (RTSTraceFlags.Thread.isSetOn(trace_flag)))
					&& (CTFTraceLevel.Info.value() >= rtsTrace.level.value())) {
			trace_flag = 1;
		} else {
			trace_flag = 0;
		}

		if (trace_flag != 0) { 
			rtsTrace.apiEntry(APIEvents.CBL_EVENT_WAIT, handle);
		}

		Object hObj;
		try {
			hObj = ru.X4Handles.getObject(handle);
		} catch (COBOLRuntimeException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_WAIT, 1002);
			}
			return 1002;
		} catch (RuntimeHandle.COBOLHandleException e) {
			if (trace_flag != 0) {
				rtsTrace.apiExit(APIEvents.CBL_EVENT_WAIT, 1001);
			}
			return 1001;
		}

		if (hObj instanceof CobolEvent) {
			// a non-zero reserved value means: do not block on an unposted event
			if (reserved != 0 && !((CobolEvent)hObj).isPosted()) {
				temp_rc = 1010;
			} else {
				((CobolEvent)hObj).waitOne();
				temp_rc = 0;
			}
		} else {
		    temp_rc = 1001;
		}

		if (trace_flag != 0) {
			rtsTrace.apiExit(APIEvents.CBL_EVENT_WAIT, temp_rc);
		}

		return temp_rc;
	}
}
