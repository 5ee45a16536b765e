package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CancelProc;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.ProgramCancel;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.SaveArea;

/**
 * Cancel routines.
 */
@Callable
public class Cancel extends SystemProgram {

    /** Offsets of the fixed fields in the CBL_CANCEL_PROC parameter block */
    private static final int pVersion = 0;
    /**
     * The version word at offset 0 must be 0. The 4-byte value at offset 4 is read as COMP-X and
     * passed on as handlePcs. The routine pointer starts at offset 8.
     */
    private static final int pFlags = 4;
    private static final int pRoutine = 8;

    /**
     * A class wrapper around the relevant cancel items for the handle
     */
    private class CancelProcHandle {
        /**
         * Keeps the save area together with the registered item, so functions 2 to 4 can act on a
         * registration from the returned handle alone.
         */
        public SaveArea pSaveArea;
        public CancelProc pItem;
    }

    /**
     * The Cancel Procedure API: registers, changes, removes or runs a
     * cancel routine.
     * @param nfunction The function to perform (0 or 1 add, 2 change, 3 remove, 4 run and remove)
     * @param handle The parameter block
     * @param arg Argument passed on to the cancel routine
     * @return 0 on success, 1 if the parameter block version is not 0
     */
    @Callable
    public int CBL_CANCEL_PROC(int nfunction, Reference handle, int arg) {

        RunUnit xp = RunUnit.getCurrentRunUnit(this);

        // offsets of the fields that follow the pointer-sized items
        int pHandle, pArg, nflags;
        // The fields after the routine pointer move with pointer size. With 8-byte pointers the
        // routine fills 8 to 15, so handle, argument and flags sit at 16, 24 and 32. With 4-byte
        // pointers they sit at 12, 16 and 20.
        if (xp.getCurrentProgramPointerSize()== 8) {
            pHandle = 16;
            pArg = 24;
            nflags = 32;
        } else {
            pHandle = 12;
            pArg = 16;
            nflags = 20;
        }
        int flags = handle.get4Comp5(nflags);

        // function 0 always uses the fixed flag value
        if (nfunction == 0)
            flags = 64;
        // Read for every function. The add functions treat 0 as the running program, and the
        // others look the registration up from it.
        int pHdlV  = handle.getHandleAsPointer(pHandle, xp);

        // get the values from the x$4 handles for storage macros
        int pProgId = handle.getHandleAsPointer(pRoutine, xp);
        int handlePcs = handle.get4CompX(pFlags);
        int pArgV   = handle.getHandleAsPointer(pArg, xp);

        // put out a trace of the API if active
        RuntimeTracing trace = xp.rtsTrace();
        // Tracing needs the API flag and a trace level no higher than Info.
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();
        if (bDoTrace)
            trace.apiEntry(APIEvents.CBL_CANCEL_PROC,nfunction,pProgId,flags,
                           handlePcs,pHdlV,arg,pArgV);

        // return/status for trace (always initialised to 0)
        int retv = 0;
        // perform the function requested & update the DS if this is one of the ADD style functions
        if (handle.get4Comp5(pVersion) != 0)
            retv = 1;
        else {
            // Only reached with version 0. Function numbers outside 0 to 4 do nothing and still
            // return 0.
            switch (nfunction) {
                case 0:
                case 1:
                    // without a program handle the routine is registered against the running program
                    if (pHdlV == 0)
                        pHdlV = xp.getCurrentProgram();
                    SaveArea pSaveArea = xp.getSaveArea(pHdlV);
                    // get the relevant program to add the registration to
                    CancelProc pItem = ProgramCancel.addUserCancelProc(pSaveArea,
                                                        xp.getEntryPoint(pProgId), flags,
                                                        handle.getPointer(pArg, xp), arg, handlePcs);
                    CancelProcHandle cpHandle = new CancelProcHandle();
                    cpHandle.pItem = pItem;
                    cpHandle.pSaveArea = pSaveArea;
                    // This handle overwrites the program handle in the block, and callers must
                    // pass it back for functions 2 to 4.
                    pHdlV = xp.X4Handles.allocateHandle(cpHandle);
                    // hand the new handle back to the caller
                    handle.putHandleAsPointer(pHandle,pHdlV,xp);
                    break;
                // Functions 2 to 4 expect a handle returned by function 0 or 1, not a program
                // handle.
                case 2:
                    // get the relevant details from the handle
                    CancelProcHandle change = (CancelProcHandle)xp.X4Handles.getObject(pHdlV, CancelProcHandle.class);
                    // Uses the flags from the block as read, since only function 0 forces 64.
                    ProgramCancel.changeCancelProc(change.pSaveArea, change.pItem, flags);
                    break;
                case 3:
                    // get the relevant details from the handle
                    CancelProcHandle delete = (CancelProcHandle)xp.X4Handles.getObject(pHdlV, CancelProcHandle.class);
                    ProgramCancel.removeCancelProc(delete.pSaveArea, delete.pItem);
                    break;
                case 4:
                    // get the relevant details from the handle
                    CancelProcHandle cancel = (CancelProcHandle)xp.X4Handles.getObject(pHdlV, CancelProcHandle.class);
                    ProgramCancel.actionCancelProc(xp,cancel.pSaveArea,cancel.pItem);
                    // cancel has been done now remove the item so it is not run a second time
                    ProgramCancel.removeCancelProc(cancel.pSaveArea, cancel.pItem);
                    break;
            }
        }

        // trace
        if (bDoTrace)
            trace.apiExit(APIEvents.CBL_CANCEL_PROC,retv,pHdlV);

        // return status appropriately
        return retv;
    }

    /**
     * Unload the given program and switch it back to a virgin state
     * @param ignore Value that is only traced here
     * @param prog Program to cancel
     * @return 0 in all cases
     */
    @Callable
    public int CBL_CANCEL(int ignore, Reference prog) {
        // return data item
        int retv = 0;
        RunUnit xp = RunUnit.getCurrentRunUnit(this);

        // put out a trace of the API if active
        RuntimeTracing trace = xp.rtsTrace();
        boolean bDoTrace = RTSTraceFlags.API.isSetOn(trace.flags());
        if (bDoTrace)
            bDoTrace = CTFTraceLevel.Info.value() >= trace.level.value();

        // copy the program name from the Reference
        String program = prog.getNullOrSpaceyString(xp);

        // sort out the program name by removing the path and any
        //   file types that have been added to it
        program = FileUtils.getFileNameWithoutExtension(program);

        // trace entry if needed
        if (bDoTrace)
            trace.apiEntry(APIEvents.CBL_CANCEL,ignore,program);

        // cancel it properly
        ProgramCancel.cancel(xp, program, 4);

        // trace exit if needed
        if (bDoTrace)
            trace.apiExit(APIEvents.CBL_CANCEL, retv);

        // Always 0; nothing about the outcome of the cancel is reported through the return value.
        return retv;
    }
}
