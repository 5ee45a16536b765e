/*
 * Provides COBOL-callable operations that open, read, write, copy and close VirtualFile objects
 * addressed by small integer handles held in the run unit's X2Handles table. Every entry point
 * finds the current run unit, decides once whether API tracing is on, logs entry, does its work
 * inside a try that turns a COBOLHandleException into a failure value, then logs exit. A handle
 * must come from CBL_STREAM_OPEN or CBL_OPEN_VFILE before it is read, written or copied, and
 * closing frees it. Both method families store the same VirtualFile type in the same table, so a
 * handle from either open is accepted by the other family's read, write and close. The VFILE entry
 * points delegate to static helpers that take the run unit explicitly.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.VirtualFile;

@Callable
public class HeapAPI extends SystemProgram {
    @Callable
    public int CBL_STREAM_OPEN(int allocationType) {
        // Stays 0 when construction or allocation fails, so 0 is the value that means no stream
        // was opened.
        short returnValue = 0;

        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        // Tracing needs the API flag set and a configured level whose value is no greater than
        // Info's value; any higher configured value suppresses both the entry and the exit record.
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_STREAM_OPEN, allocationType);
        }

        try {
            // A stream is a VirtualFile built with a null reference in place of the data name
            // CBL_OPEN_VFILE passes.
            VirtualFile virtualFile = new VirtualFile(runUnit, Reference.getNull());
            try {
                // The allocated handle is narrowed to a short, the same 16-bit width the VFILE
                // entry points take as their handle.
                returnValue = (short) runUnit.X2Handles.allocateHandle(virtualFile);
                // Registration happens after allocation because the handle it is keyed on does not
                // exist until then.
                virtualFile.registerCancelProc(returnValue);
            } catch (RuntimeHandle.COBOLHandleException e) {
                // A failed allocation or registration returns 0; a failure in the VirtualFile
                // constructor is caught by the outer handler and also leaves 0.
                returnValue = 0;
            }
        } catch (RuntimeHandle.COBOLHandleException e) {
            // swallow
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_STREAM_OPEN, (int) returnValue);
        }
        return returnValue;
    }

    @Callable
    public int CBL_STREAM_READ(int handle, int startPosition, int length, Reference data) {
        // 0 on success, 1 when the handle lookup or the read throws a COBOLHandleException; other
        // exception types propagate to the caller.
        int statusCode = 0;

        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_STREAM_READ, handle, startPosition, length, data);
        }

        try {
            // Acquire handle
            VirtualFile virtualFile = (VirtualFile) runUnit.X2Handles.getObject(handle, VirtualFile.class);
            // Runs only if the lookup above did not throw, so a bad handle never reaches a read.
            virtualFile.read(startPosition, length, data);
        } catch (RuntimeHandle.COBOLHandleException e) {
            statusCode = 1;
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_STREAM_READ, statusCode);
        }
        return statusCode;
    }

    @Callable
    public int CBL_STREAM_WRITE(int handle, int startPosition, int length, Reference data) {
        int statusCode = 0;
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_STREAM_WRITE, handle, startPosition, length, data);
        }

        try {
            // Acquire handle
            VirtualFile virtualFile = (VirtualFile) runUnit.X2Handles.getObject(handle, VirtualFile.class);
            // Mirrors CBL_STREAM_READ: a failed lookup skips the write and the call returns 1.
            virtualFile.write(startPosition, length, data);
        } catch (RuntimeHandle.COBOLHandleException e) {
            statusCode = 1;
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_STREAM_WRITE, statusCode);
        }
        return statusCode;
    }

    @Callable
    public void CBL_STREAM_CLOSE(int handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_STREAM_CLOSE, handle);
        }

        try {
            // Acquire handle
            VirtualFile virtualFile = (VirtualFile) runUnit.X2Handles.getObject(handle, VirtualFile.class);
            // The file is closed before its handle is freed; if close throws, freeHandle is
            // skipped and the handle stays allocated.
            virtualFile.close(true);
            // After this the handle value can be handed out again by a later allocation, so
            // callers must not reuse it.
            runUnit.X2Handles.freeHandle(handle);
        } catch (RuntimeHandle.COBOLHandleException e) {
            // swallow
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_STREAM_CLOSE);
        }
    }

    @Callable
    public int CBL_OPEN_VFILE(Reference handle, Reference dataName) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        return cblOpenVfile(handle, dataName, runUnit);
    }

    /**
     * Writes the new handle into the caller's 2-byte COMP-5 field and returns a status: 0 on
     * success, 1 if construction, allocation or registration failed.
     */
    static int cblOpenVfile(Reference handle, Reference dataName, RunUnit runUnit) {
        int statusCode = 0;
        short returnValue = 0;

        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_OPEN_VFILE, dataName);
        }

        try {
            VirtualFile virtualFile = new VirtualFile(runUnit, dataName);
            try {
                returnValue = (short) runUnit.X2Handles.allocateHandle(virtualFile);
                handle.put2Comp5(returnValue);
                // Registration reads the handle back from the caller's field at offset 0, so it
                // uses the value just stored there.
                virtualFile.registerCancelProc(handle.get2Comp5(0));
            } catch (RuntimeHandle.COBOLHandleException e) {
                statusCode = 1;
            }
        } catch (RuntimeHandle.COBOLHandleException e) {
            statusCode = 1;
        }
        // Written on every path: 0 when construction or allocation failed, otherwise the allocated
        // handle, even if registration failed afterwards.
        handle.put2Comp5(returnValue);

        if (tracingApi) {
            // Unlike the stream calls, the exit trace records the status, the handle and dataName
            // wrapped with a length of 2.
            rts.apiExit(APIEvents.CBL_OPEN_VFILE, statusCode, returnValue, new RTSTraceBinaryData(dataName, 2));
        }

        return statusCode;
    }

    @Callable
    public int CBL_READ_VFILE(short handle, int startPosition, int length, Reference data) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        return cblReadVfile(handle, startPosition, length, data, runUnit);
    }

    /**
     * Same lookup-then-read flow as CBL_STREAM_READ but with a short handle; status 1 on any
     * COBOLHandleException.
     */
    static int cblReadVfile(short handle, int startPosition, int length, Reference data, RunUnit runUnit) {
        int statusCode = 0;
        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_READ_VFILE, handle, startPosition, length, data);
        }

        try {
            // Acquire handle
            VirtualFile virtualFile = (VirtualFile) runUnit.X2Handles.getObject(handle, VirtualFile.class);
            virtualFile.read(startPosition, length, data);
        } catch (RuntimeHandle.COBOLHandleException e) {
            statusCode = 1;
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_READ_VFILE, statusCode);
        }
        return statusCode;
    }

    @Callable
    public int CBL_WRITE_VFILE(short handle, int startPosition, int length, Reference data) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        return cblWriteVfile(handle, startPosition, length, data, runUnit);
    }

    /**
     * Same lookup-then-write flow as CBL_STREAM_WRITE but with a short handle; status 1 on any
     * COBOLHandleException.
     */
    static int cblWriteVfile(short handle, int startPosition, int length, Reference data, RunUnit runUnit) {
        int statusCode = 0;
        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_WRITE_VFILE, handle, startPosition, length, data);
        }

        try {
            // Acquire handle
            VirtualFile virtualFile = (VirtualFile) runUnit.X2Handles.getObject(handle, VirtualFile.class);
            virtualFile.write(startPosition, length, data);
        } catch (RuntimeHandle.COBOLHandleException e) {
            statusCode = 1;
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_WRITE_VFILE, statusCode);
        }
        return statusCode;
    }

    @Callable
    public int CBL_CLOSE_VFILE(short handle) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        return cblCloseVfile(handle, runUnit);
    }

    /**
     * Unlike CBL_STREAM_CLOSE, a failed lookup or close is reported as 1 instead of being
     * swallowed.
     */
    static int cblCloseVfile(short handle, RunUnit runUnit) {
        int returnValue = 0;

        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_CLOSE_VFILE, handle);
        }

        try {
            // Acquire handle
            VirtualFile virtualFile = (VirtualFile) runUnit.X2Handles.getObject(handle, VirtualFile.class);
            virtualFile.close(true);
            runUnit.X2Handles.freeHandle(handle);
        } catch (RuntimeHandle.COBOLHandleException e) {
            returnValue = 1;
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_CLOSE_VFILE, returnValue);
        }
        return returnValue;
    }

    /**
     * Both handles are resolved before anything is copied, so a bad handle on either side returns
     * 1 and leaves both files untouched.
     */
    @Callable
    public int CBL_COPY_VFILE(short fromHandle, int fromPosition, short toHandle, int toPosition, int length) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        int returnValue = 0;

        RuntimeTracing rts = runUnit.rtsTrace();
        int traceFlags = rts.flags();
        final boolean tracingApi = RTSTraceFlags.API.isSetOn(traceFlags) && CTFTraceLevel.Info.value() >= rts.level.value();

        if (tracingApi) {
            rts.apiEntry(APIEvents.CBL_COPY_VFILE, fromHandle, fromPosition, toHandle, toPosition, length);
        }

        try {
            // Acquire handles
            VirtualFile fromFile = (VirtualFile) runUnit.X2Handles.getObject(fromHandle, VirtualFile.class);
            VirtualFile toFile = (VirtualFile) runUnit.X2Handles.getObject(toHandle, VirtualFile.class);

            // Copies length bytes from fromPosition in fromFile to toPosition in toFile.
            fromFile.copyTo(toFile, fromPosition, toPosition, length);
        } catch (RuntimeHandle.COBOLHandleException e) {
            returnValue = 1;
        }

        if (tracingApi) {
            rts.apiExit(APIEvents.CBL_COPY_VFILE, returnValue);
        }
        return returnValue;
    }
}
