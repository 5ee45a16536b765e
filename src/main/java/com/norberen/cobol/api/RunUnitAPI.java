/*
 * Exposes run-unit-level callable APIs. They register, delete and query exit and error procedures
 * in prioritized lists held by the current RunUnit, fill a caller's exit-info block, abort or
 * yield, set and test run-unit condition flags, and raise runtime errors. Most callable entry
 * points resolve the current RunUnit from this instance and trace entry and exit when API tracing
 * is on at Info level. The static invoke methods run a list and then clear it, so procedures run
 * once. Exit procedures with priority above 127 go in the system list and the rest in the user
 * list; the user and system invoke methods each drain one of those lists.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLCallingConventionException;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.ErrorProc;
import com.norberen.cobol.program.ExitProc;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ManagedProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.PrioritizedList;
import com.norberen.cobol.runtime.core.RTSTraceEvents;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.SectionEvent;
import com.norberen.cobol.runtime.core.SectionMode;

import java.lang.reflect.Method;
import java.util.List;

@Callable
public class RunUnitAPI extends SystemProgram {

    /**
     * Offset of the procedure pointer at the start of the exit-procedure parameter block.
     */
    private static final int procAddress = 0;

    /**
     * Offsets in the exit-info block: four 4-byte COMP-5 fields ending at byte 16, which matches
     * the 0x10 size the caller must store in the first field.
     */
    private static final int  geiSize = 0;
    private static final int  geiRetC = 4;
    private static final int  geiError = 8;
    private static final int  geiFlags = 12;

    /**
     * Returned by CBL_GET_EXIT_INFO when the size field is not 16.
     */
    private static final int GEI_ERROR_INVALID_PARAMETER = 1009;

    /**
     * Looks up the RunUnit bound to this instance; the result may be null, which JVM_LOAD_INSTANCE
     * checks for.
     */
    @Callable
    @Deprecated
    public RunUnit JVM_GET_RUN_UNIT() {
        return RunUnit.getRunUnit(this);
    }

    /**
     * Binds the given control object to this instance's run unit, returning 198 when there is no
     * run unit or binding fails, else 0.
     */
    @Callable
    @Deprecated
    public int JVM_LOAD_INSTANCE(IObjectControl control) {

        RunUnit runUnit = JVM_GET_RUN_UNIT();
        if (runUnit == null)
            return 198;

        try {
            RunUnit.setRunUnit(control, runUnit);
        }
        catch (COBOLCallingConventionException e) {
            return 198;
        }

        return 0;
    }

    /**
     * Opcodes 0 and 3 install or re-prioritize, 1 deletes and 2 queries; other opcodes change
     * nothing and return 0. Returns 1 when the pointer resolves to no entry point and 181 when
     * delete or query finds no match.
     */
    @SuppressWarnings("unused")
    @Callable
    public int CBL_EXIT_PROC(Reference opCode, Reference cbData)
    {
        // Set up consistent creation of runUnit
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        int rc = 0;

        int cbProc = cbData.getHandleAsPointer(procAddress, runUnit);
        byte oC = opCode.getByte(0);

        // Opcode 0 always uses this default priority of 64 and ignores the priority byte in the
        // block.
        int priority = 64;
        // The priority byte follows the pointer, so its offset is 8 in 64-bit programs and 4
        // otherwise.
        int pointerSizeOffset = runUnit.getCurrentProgramPointerSize() == 8 ? 8 : 4;

        // Read unsigned, so a byte of 0xC8 gives 200 rather than a negative value.
        if (oC != 0)
            priority = cbData.getByte(pointerSizeOffset) & 0x0FF;

        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        // Trace only when the API flag is set and the configured level is at or below Info.
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_EXIT_PROC, oC, cbProc, priority);

        ManagedProcedurePointer handle = (ManagedProcedurePointer)runUnit.getEntryPoint(cbProc);

        if (handle == null)
            rc = 1;
        else {

            ExitProc proc = new ExitProc(handle);
            // Priority 200 selects the system list and 64 the user list, so delete and query
            // search only the list chosen by the caller's priority byte.
            PrioritizedList list = priority > 127 ? runUnit.systemExitList() : runUnit.userExitList();

            switch (oC) {
                // add
                case 0:
                case 3:
                    // Re-adding with the same priority changes nothing; a different priority
                    // removes the entry and adds it again, so each procedure appears once per
                    // list.
                    int existing = list.exists(proc);
                    if (existing < 0)
                        list.add(proc, priority);
                    else if (list.getPriority(existing) != priority) {
                        list.remove(existing);
                        list.add(proc, priority);
                    }
                    break;

                // delete
                case 1:
                    existing = list.exists(proc);

                    if (existing >= 0)
                        list.remove(existing);
                    else
                        rc = 181;
                    break;

                // query
                case 2:
                    existing = list.exists(proc);

                    // The query writes the stored priority back into the priority byte; the cast
                    // keeps the low 8 bits, so 200 round-trips as 0xC8.
                    if (existing >= 0)
                        cbData.putByte(pointerSizeOffset, (byte)list.getPriority(existing));
                    else
                        rc = 181;
                    break;

                default:
                    break;
            }
        }

        if (traceON)
            tracing.apiExit(APIEvents.CBL_EXIT_PROC, rc, priority);

        return rc;
    }

    @Callable
    public int PC_EXIT_PROC(Reference opCode, Reference cbData)
    {
        return CBL_EXIT_PROC(opCode, cbData);
    }

    /**
     * Opcode 0 adds the procedure at fixed priority 64, opcode 1 deletes it (181 if absent), and
     * any other opcode returns -1.
     */
    @Callable
    public int CBL_ERROR_PROC(Reference opCode, Reference cbProc)
    {
        byte oC = opCode.getByte(0);

        // Set up consistent creation of runUnit
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        // The whole reference is treated as the procedure pointer, with no offset or priority
        // field as in CBL_EXIT_PROC.
        int cbAddress = cbProc.getHandleAsPointer(runUnit);

        // default return 0
        int rc = 0;

        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_ERROR_PROC, oC, cbAddress);

        // The wrapper is built before the opcode is checked, so the lookup also happens for
        // opcodes that return -1.
        ErrorProc proc = new ErrorProc((ManagedProcedurePointer)runUnit.getEntryPoint(cbAddress));
        PrioritizedList list = runUnit.errorList();

        switch (oC) {
            // add
            case 0:
                list.add(proc, 64);
                break;

            // delete
            case 1:
                int index = list.exists(proc);
                if (index >= 0)
                    list.remove(index);
                else
                    rc = 181;
                break;

            // any other opcode returns -1
            default:
                rc = -1;
                break;
        }

        if (traceON)
            tracing.apiExit(APIEvents.CBL_ERROR_PROC, rc);

        return rc;
    }

    /**
     * The caller must set the first field of the block to 16; on success the exit code, error code
     * and flags are written after it.
     */
    @Callable
    public int CBL_GET_EXIT_INFO(Reference info) {
        int rc = 0;

        // Set up consistent creation of runUnit
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        int exitCode = 0;
        int errorCode = 0;
        int ruFlags = 0;

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_GET_EXIT_INFO);

        // A wrong size returns 1009 and leaves the rest of the block unwritten.
        if (info.get4Comp5(geiSize) != 0x10)
            rc = GEI_ERROR_INVALID_PARAMETER;
        else {
            exitCode = runUnit.exitCode;
            // The error code is reported only for a nonzero exit code; exit code 0 always reports
            // error 0.
            errorCode = exitCode == 0 ? 0 : runUnit.errorCode;
            // Bit 0 is added when the debugger check returns nonzero, so run-unit flags of 4
            // become 5.
            ruFlags = runUnit.ruFlags | (DebuggerAPI.isJdwpInUse() != 0 ? 1 : 0);

            info.put4Comp5(geiRetC, exitCode);
            info.put4Comp5(geiError, errorCode);
            info.put4Comp5(geiFlags, ruFlags);
        }

        if (traceON)
            tracing.apiExit(APIEvents.CBL_GET_EXIT_INFO, rc, exitCode, errorCode, ruFlags);

        return rc;
    }

    /**
     * Traces entry only and hands the exit code to Control.stopRun; the return of 0 is reached
     * only if stopRun returns.
     */
    @Callable
    public int CBL_ABORT_RUN_UNIT(int exitRC) {
        // tracing
        RuntimeTracing tracing = RunUnit.getCurrentRunUnit(this).rtsTrace();
        int flags = tracing.flags();
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_ABORT_RUN_UNIT, exitRC);

        Control.stopRun(exitRC, this);

        return 0;
    }

    /**
     * Run all the user's exit routines and return a list of the exceptions
     * generated by these routines.
     */
    public static List<RuntimeException> invokeAllUserExitProcs(RunUnit runUnit) {
        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        // These run-time helpers trace under the Programs or SystemPrograms flags rather than the
        // API flag.
        boolean traceON = (RTSTraceFlags.Programs.isSetOn(flags) || RTSTraceFlags.SystemPrograms.isSetOn(flags))
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        // The entered event carries 0 to 127, the priority range held in the user list.
        if (traceON)
            tracing.writeEvent(RTSTraceEvents.SectionEntered, SectionEvent.ExitProcExec.value(), CTFTraceLevel.Info,
                    SectionMode.Normal.value(), 0, 127);

        // Running the list collects each procedure's exceptions; clearing afterwards means a
        // second call runs nothing.
        List<RuntimeException> exceptions = runUnit.userExitList().action();
        runUnit.userExitList().clear();

        if (traceON)
            tracing.writeEvent(RTSTraceEvents.SectionExited, SectionEvent.ExitProcExec.value(), CTFTraceLevel.Info);

        return exceptions;
    }

    /**
     * Same sequence as the user version but for the system list, traced with the 128 to 255
     * priority range.
     */
    public static List<RuntimeException> invokeAllSystemExitProcs(RunUnit runUnit) {
        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        boolean traceON = (RTSTraceFlags.Programs.isSetOn(flags) || RTSTraceFlags.SystemPrograms.isSetOn(flags))
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.writeEvent(RTSTraceEvents.SectionEntered, SectionEvent.ExitProcExec.value(), CTFTraceLevel.Info,
                    SectionMode.Normal.value(), 128, 255);

        // Run all system exit procedures
        List<RuntimeException> exceptions = runUnit.systemExitList().action();
        runUnit.systemExitList().clear();

        if (traceON)
            tracing.writeEvent(RTSTraceEvents.SectionExited, SectionEvent.ExitProcExec.value(), CTFTraceLevel.Info);

        return exceptions;
    }

    /**
     * Removes the procedure wrapping this Method from both exit lists; the count checks skip
     * removal on empty lists.
     */
    public static void purgeExitProc(RunUnit runUnit, Method proc) {
        if ( runUnit.userExitList().getCount() != 0 )
            runUnit.userExitList().remove(new ExitProc(proc));
        if ( runUnit.systemExitList().getCount() != 0 )
            runUnit.systemExitList().remove(new ExitProc(proc));
    }

    /**
     * Passes the message to every registered error procedure, then clears the list so they run at
     * most once per registration.
     */
    public static void invokeAllErrorProcs(RunUnit runUnit, String message) {
        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        boolean traceON = (RTSTraceFlags.Programs.isSetOn(flags) || RTSTraceFlags.SystemPrograms.isSetOn(flags))
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.writeEvent(RTSTraceEvents.SectionEntered, SectionEvent.ErrorProcExec.value(), CTFTraceLevel.Info,
                    message);

        runUnit.errorList().action(message);
        runUnit.errorList().clear();

        if (traceON)
            tracing.writeEvent(RTSTraceEvents.SectionExited, SectionEvent.ErrorProcExec.value(), CTFTraceLevel.Info);
    }

    /**
     * Removes the error procedure wrapping this Method when the error list is not empty.
     */
    public static void purgeErrorProc(RunUnit runUnit, Method proc) {
        if ( runUnit.errorList().getCount() != 0 )
            runUnit.errorList().remove(new ErrorProc(proc));
    }

    /**
     * Does nothing apart from tracing and returns zero
     */
    @Callable
    public int CBL_CULL_RUN_UNITS() {
        int rc = 0;

        // tracing
        RuntimeTracing tracing = RunUnit.getCurrentRunUnit(this).rtsTrace();
        int flags = tracing.flags();
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_CULL_RUN_UNITS);

        if (traceON)
            tracing.apiExit(APIEvents.CBL_CULL_RUN_UNITS, rc);

        return rc;
    }

    /**
     * Thread.sleep(0) lets the scheduler run other threads; an interrupt raises error 249 instead
     * of returning, so no exit trace is written.
     */
    @Callable
    public int CBL_YIELD_RUN_UNIT() {
        int rc = 0;

        // tracing
        RuntimeTracing tracing = RunUnit.getCurrentRunUnit(this).rtsTrace();
        int flags = tracing.flags();
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_YIELD_RUN_UNIT);

        try {
            Thread.sleep(0);
        }
        catch (InterruptedException ex) {
            // Clears the thread's interrupt status before the error is thrown.
            Thread.interrupted();
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 249, ex);
        }

        if (traceON)
            tracing.apiExit(APIEvents.CBL_YIELD_RUN_UNIT, rc);

        return rc;
    }

    /**
     * Alias that behaves exactly like CBL_YIELD_RUN_UNIT.
     */
    @Callable
    public int PC_WIN_YIELD() {
        return CBL_YIELD_RUN_UNIT();
    }

    @Callable
    public int _COYIELD() {
        return CBL_YIELD_RUN_UNIT();
    }

    /**
     * Loads a RunUnitAPI instance through Control and delegates to it; if loading yields null,
     * error 107 is raised against the current or default run unit.
     */
    @Callable
    public static int cob_COYIELD() {
        RunUnitAPI yieldAPI = (RunUnitAPI)Control.load(RunUnitAPI.class, null);

        if (yieldAPI == null)
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 107, "cob_COYIELD not found");

        return yieldAPI.localcob_COYIELD();
    }

    public int localcob_COYIELD() {
        try {
            // Sleeps one millisecond, unlike the zero-length yield in CBL_YIELD_RUN_UNIT.
            Thread.sleep(1);
        } catch (InterruptedException ex) {
            Thread.interrupted();
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 249, ex);
        }
        return 0;
    }

    /**
     * Both link-level calls always raise runtime error 107 and never return.
     */
    @Callable
    public int CBL_START_LINK_LEVEL() {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    @Callable
    public int CBL_END_LINK_LEVEL() {
        throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 107);
    }

    /**
     * ORs the bits into the run unit's condition flags: flags 0b0101 with map 0b0010 become
     * 0b0111.
     */
    @Callable
    public int CBL_THREAD_SETC(int bitMap) {
        RunUnit.getCurrentRunUnit(this).conditionFlags |= bitMap;
        return 0;
    }

    @Callable
    public int CBL_THREAD_CLEARC(int bitMap) {
        // Clears the given bits: 0b0111 with map 0b0010 becomes 0b0101.
        RunUnit.getCurrentRunUnit(this).conditionFlags &= ~bitMap;
        return 0;
    }

    @Callable
    public int CBL_THREAD_TESTC(int bitMap, Reference value) {
        // True when any bit in the map is set: map 0b1010 against flags 0b0101 gives false.
        boolean flags = (bitMap & RunUnit.getCurrentRunUnit(this).conditionFlags) != 0;
        // Stores the result as a 4-byte COMP-5 value of 1 or 0.
        value.put4Comp5(flags ? 1 : 0);
        return 0;
    }

    /**
     * API for user defined run-time errors
     */
    @Callable
    public int CBL_RUNTIME_ERROR(int errNo, Reference errText) {
        // Set up consistent creation of runUnit
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // tracing
        RuntimeTracing tracing = runUnit.rtsTrace();
        int flags = tracing.flags();
        boolean traceON = RTSTraceFlags.API.isSetOn(flags)
                && (CTFTraceLevel.Info.value() >= tracing.level.value());

        // A null reference gives a null message; otherwise the text is read as a null-terminated
        // string.
        String errMessage = errText.isNull() ? null :
                errText.getNullString(runUnit);

        if (traceON)
            tracing.apiEntry(APIEvents.CBL_RUNTIME_ERROR, errNo, errMessage);

        // The thrown error is always 150 whatever errNo holds, which appears only in the trace;
        // the method never returns normally.
        if (errMessage == null) {
            throw new COBOLRuntimeException(runUnit, 150);
        }
        throw new COBOLRuntimeException(runUnit, 150, errMessage);
    }

    /**
     * Raises the caller's status value as the runtime error number, with the null-terminated
     * message attached when the reference is not null.
     */
    @Callable
    public int mF_RTSERR(int mfstatus, Reference fstatus, Reference message) {

        // Set up consistent creation of runUnit
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);


        if (message.isNull())
            throw new COBOLRuntimeException( runUnit, mfstatus);
        else
            throw new COBOLRuntimeException( runUnit, mfstatus, message.getNullString(runUnit));
    }

    /**
     * Same as mF_RTSERR but chains the given exception as the cause of the raised error.
     */
    @Callable
    public int mF_RTSERR_INNER(int mfstatus, Reference fstatus, Reference message, Exception exception) {

        // Set up consistent creation of runUnit
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        if (message.isNull())
            throw new COBOLRuntimeException( runUnit, mfstatus, exception);
        else
            throw new COBOLRuntimeException( runUnit, mfstatus, exception, message.getNullString(runUnit));
    }
}
