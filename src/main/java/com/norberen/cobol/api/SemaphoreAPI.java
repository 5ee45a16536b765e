/*
 * Gives COBOL callers counting semaphores identified by integer handles. CBL_SEMAPHORE_OPEN_INTRA
 * creates a CobolSemaphore, registers it in the run unit's X4Handles and writes the handle back
 * through r1; acquire, release and close look that handle up again. Any handle that maps to
 * nothing, or to an object that is not a CobolSemaphore, yields 1001. Each call writes entry and
 * exit trace events only when the API or Thread trace flag is set and the trace level is at least
 * Info.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CobolSemaphore;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

@Callable
public class SemaphoreAPI extends SystemProgram  implements SyncErrors {

	@Callable
	public int CBL_SEMAPHORE_OPEN_INTRA(Reference r1, int initCount, int options) {
		int returnCode = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing tracer = ru.rtsTrace();
		int traceFlags = ru.rtsTrace().flags();
		// The trace decision is made once per call, so entry and exit events are either both
		// written or both skipped.
		boolean doTrace = ((RTSTraceFlags.API.isSetOn(traceFlags) || RTSTraceFlags.Thread.isSetOn(traceFlags))
				&& (tracer.level.value() >= CTFTraceLevel.Info.value()));
		if (doTrace) {
			tracer.apiEntry(APIEvents.CBL_SEMAPHORE_OPEN_INTRA, initCount, options);
		}
		// no options are supported
		if (options != 0) {
			// A nonzero options value fails with 1009 before any semaphore or handle is created,
			// so nothing is left to clean up, and the exit trace reports handle 0.
			returnCode = 1009;
			if (doTrace) {
				tracer.apiExit(APIEvents.CBL_SEMAPHORE_OPEN_INTRA, returnCode, 0);
			}
			return returnCode;
		}
		CobolSemaphore sem = new CobolSemaphore(initCount);
		int handle = ru.X4Handles.allocateHandle(sem);
		// The handle is stored into the caller's reference as a pointer value, and the exit trace
		// records it.
		r1.putHandleAsPointer(handle,  ru);
		if (doTrace) {
			tracer.apiExit(APIEvents.CBL_SEMAPHORE_OPEN_INTRA, returnCode, handle);
		}
		return returnCode;
	}

	@Callable
	public int CBL_SEMAPHORE_ACQUIRE(int p1, int options) {
		int returnCode = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing tracer = ru.rtsTrace();
		int traceFlags = ru.rtsTrace().flags();
		boolean doTrace = ((RTSTraceFlags.API.isSetOn(traceFlags) || RTSTraceFlags.Thread.isSetOn(traceFlags))
				&& (tracer.level.value() >= CTFTraceLevel.Info.value()));
		if (doTrace) {
			tracer.apiEntry(APIEvents.CBL_SEMAPHORE_ACQUIRE, p1, options);
		}
		Object obj = ru.X4Handles.getObject(p1);
		if ((obj == null) || !(obj instanceof CobolSemaphore)) {
			returnCode = 1001;
		} else {
			CobolSemaphore sem = (CobolSemaphore)obj;
			// bit 0 set: do not wait for the semaphore
			if ((options & 1) == 0) {
				sem.acquire();
			} else {
				if (!sem.tryAcquire())
					returnCode = 1010;
			}
		}
		if (doTrace) {
			tracer.apiExit(APIEvents.CBL_SEMAPHORE_ACQUIRE, returnCode);
		}
		return returnCode;
	}

	@Callable
	public int CBL_SEMAPHORE_RELEASE(int p1) {
		int returnCode = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing tracer = ru.rtsTrace();
		int traceFlags = ru.rtsTrace().flags();
		boolean doTrace = ((RTSTraceFlags.API.isSetOn(traceFlags) || RTSTraceFlags.Thread.isSetOn(traceFlags))
				&& (tracer.level.value() >= CTFTraceLevel.Info.value()));
		if (doTrace) {
			tracer.apiEntry(APIEvents.CBL_SEMAPHORE_RELEASE, p1);
		}
		Object obj = ru.X4Handles.getObject(p1);
		if ((obj == null) || !(obj instanceof CobolSemaphore)) {
			returnCode = 1001;
		} else {
			CobolSemaphore sem = (CobolSemaphore)obj;
			// Once the handle resolves, the release is unconditional and the return code stays 0.
			sem.release();
		}
		if (doTrace) {
			tracer.apiExit(APIEvents.CBL_SEMAPHORE_RELEASE, returnCode);
		}
		return returnCode;
	}

	@Callable
	public int CBL_SEMAPHORE_CLOSE(int p1) {
		int returnCode = 0;
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing tracer = ru.rtsTrace();
		int traceFlags = ru.rtsTrace().flags();
		boolean doTrace = ((RTSTraceFlags.API.isSetOn(traceFlags) || RTSTraceFlags.Thread.isSetOn(traceFlags))
				&& (tracer.level.value() >= CTFTraceLevel.Info.value()));
		if (doTrace) {
			tracer.apiEntry(APIEvents.CBL_SEMAPHORE_CLOSE, p1);
		}
		Object obj = ru.X4Handles.getObject(p1);
		if ((obj == null) || !(obj instanceof CobolSemaphore)) {
			returnCode = 1001;
		} else {
			CobolSemaphore sem = (CobolSemaphore)obj;
			// The semaphore is closed before its handle is freed, so the handle still maps to it
			// while close runs.
			sem.close();
			ru.X4Handles.freeHandle(p1);
		}
		if (doTrace) {
			tracer.apiExit(APIEvents.CBL_SEMAPHORE_CLOSE, returnCode);
		}
		return returnCode;
	}

}
