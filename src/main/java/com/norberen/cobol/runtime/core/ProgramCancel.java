package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.ManagedProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This is the class which implements Program CANCEL functions.
 *
 */
public class ProgramCancel {
    /**
     * Cancel the program with STOP RUN verb
     */
    public static final int STOPRUN_VERB = 0x01;
    /**
     * Cancel the program with CANCEL verb
     */
    public static final int CANCEL_VERB = 0x02;

    /**
     * Cancel the program with CBL_CANCEL RTL
     */
    public static final int CBL_CANCEL = 0x04;
    /**
     * Cancel the program with CBL_SUBSYSTEM RTL
     */
    public static final int CBL_SUBSYSTEM = 0x08;

    /**
     * Cancel the program with MEMORY PANIC RTL
     */
    public static final int MEMORY_PANIC = 0x20;

    /**
     * Used when a single cancel proc is actioned.
     */
    public static final int CBL_DEINSTALL = 0x40;

    /**
     * Execute a CANCEL on a program
     *
     * @param rtsRunUnit
     *            run unit, or null for the current one
     * @param programId
     *            label associated with program
     * @param cancel_type
     *            CANCEL verb or other (ie CANCEL proc, InitProgram etc.)
     */
    public static void cancel(RunUnit rtsRunUnit, String programId, int cancel_type) {
        // The verb and RTL values below are distinct bits, but the nocancel check compares with
        // ==, so a combined value such as 0x03 is not treated as the CANCEL verb.
        RunUnit callingRunUnit = rtsRunUnit;
        if (null == callingRunUnit) {
            callingRunUnit = RunUnit.getCurrentRunUnitOrNull();
            if (null == callingRunUnit) {
                // Without a current run unit there is nothing to report against, so error 200 goes
                // to the default run unit.
                throw new COBOLRuntimeException(Global.getDefaultRunUnit(), 200, "no active rununit");
            }
        }

        // Ensure this section of the code is only executed once at any one time
        boolean jobAcquired = false;
        ILockingAbstraction lockingAbsraction = callingRunUnit.runUnitLock;
        try {
            // The run unit lock covers the whole lookup and removal, so another thread on this run
            // unit cannot load or cancel the program in between.
            jobAcquired = lockingAbsraction.monitorEnter();

            SaveArea eLoadSaveArea = callingRunUnit.getLoadedProgramsSaveArea_UNSAFE(new ProgramName(callingRunUnit, programId, null));

            if (null == eLoadSaveArea) {
                // A program with no save area is cancelled natively only when native cancel is
                // enabled and its entry point is a native module. Every other case returns
                // silently.
                if (RuntimePlatformTuneables.nativeCancel()) {
                    IProcedurePointer ptr = callingRunUnit.getEntryPoint(programId);

                    if (ptr != null && ptr.isNative()) { // Ensure we actually have a native module, and not a JVM program.
                        RuntimePlatform.nativeCancel(programId.trim(), callingRunUnit);
                    }
                }
                // invalid program name or not an entry point so exit
                return;
            }

            Class<?> programClass = eLoadSaveArea.getProgramClass();
            // Don't cancel "nocancel" programs through the CANCEL verb
            if (eLoadSaveArea.getClassInfo().getSettingsAttribute().isNoCancel() && cancel_type == CANCEL_VERB) {
                return;
            }

            // An active program can't be cancelled
            if (callingRunUnit.isCobolProgramActive(programClass)) {
                // Error 177 is thrown inside the try, so the finally block still releases the run
                // unit lock.
                throw new COBOLRuntimeException(callingRunUnit, 177);
            }

            callingRunUnit.removeProgram(eLoadSaveArea, cancel_type);

        } finally {
            if (jobAcquired) {
                lockingAbsraction.monitorExit();
            }
        }
    }

    /**
     * AddSystemCancelProc - create a CancelProc node for a program. It is added into the system Cancel proc list associated with
     * the program name.
     *
     * @param saveArea
     *            the program save area
     * @param entryPoint
     *            the entry point of the cancel proc.
     */
    public static void addSystemCancelProc(SaveArea saveArea, Method entryPoint) {
        boolean jobAcquired = false;
        ILockingAbstraction lockingAbsraction = saveArea.getProgSaveAreaLock();
        try {
            jobAcquired = lockingAbsraction.monitorEnter();

            // A null entry point adds nothing; the lock is still released by the finally block.
            if (entryPoint == null) {
                return;
            }

            CancelProc cancelRec = new CancelProc(new ManagedProcedurePointer(saveArea.getRunUnit(), entryPoint,
                    saveArea.getInstance()));

            // System cancel procs all get priority 255 and go on the system list, separate from
            // the user list that invokeAllCancelProcsAndCleanup runs.
            saveArea.getSystemCancelProcList().add(cancelRec, 255);
        } finally {
            if (jobAcquired) {
                lockingAbsraction.monitorExit();
            }
        }
    }

    public static List<RuntimeException> invokeAllCancelProcsAndCleanup(RunUnit rtsRunUnit, SaveArea saveArea, int cancel_type) {
        RuntimeTracing rtsTrace = rtsRunUnit.rtsTrace();
        // Tracing happens only when the Programs or SystemPrograms flag is set and Info is at or
        // above the configured trace level.
        boolean traceCancel = ( RTSTraceFlags.Programs.isSetOn(rtsTrace.flags()) || RTSTraceFlags.SystemPrograms.isSetOn(rtsTrace.flags()) ) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();
        if (traceCancel) {
            rtsTrace.writeEvent(RTSTraceEvents.SectionEntered, SectionEvent.CancelProcExec.value(), CTFTraceLevel.Info);
        }

        final PrioritizedList<CancelProc, CancelData> cancelProcList = saveArea.getCancelProcList();
        // The list is not emptied while it runs, so procs can be pruned afterwards by priority.
        // Exceptions from procs are returned, not thrown, and an AbortAction reply skips the
        // remaining procs.
        List<RuntimeException> exceptions = cancelProcList.action(new CancelData(rtsRunUnit, saveArea, cancel_type), false);
        // Procs of priority 255 and above stay for later cancels. With [10, 255, 300], only 10 is
        // removed.
        cancelProcList.partialClear(255); // remove procs with a priority below 255

        if (traceCancel) {
            rtsTrace.writeEvent(RTSTraceEvents.SectionExited, SectionEvent.CancelProcExec.value(), CTFTraceLevel.Info);
        }

        return exceptions;
    }

    /**
     * Adds a user cancel proc to the cancel proc list associated with the program name
     *
     * @param saveArea
     *            save area
     * @param userProcEntryPt
     *            user cancel proc entry point
     * @param cancelProcPrio
     *            priority
     * @param dataItem
     *            associated data item
     * @param driverParm
     *            parameter
     * @param driverParmLen
     *            length of the parameter
     * @return cancelProc added
     */
    public static CancelProc addUserCancelProc(SaveArea saveArea, IProcedurePointer userProcEntryPt, int cancelProcPrio, Reference dataItem,
            int driverParm, int driverParmLen) {
        boolean jobAcquired = false;
        ILockingAbstraction lockingAbsraction = saveArea.getProgSaveAreaLock();
        try {
            jobAcquired = lockingAbsraction.monitorEnter();

            CancelProc cancelProc = new CancelProc(userProcEntryPt, dataItem, driverParm, driverParmLen);
            // The returned CancelProc is the handle later passed to actionCancelProc,
            // changeCancelProc and removeCancelProc.
            saveArea.getCancelProcList().add(cancelProc, cancelProcPrio);
            return cancelProc;
        } finally {
            if (jobAcquired) {
                lockingAbsraction.monitorExit();
            }
        }
    }

    public static void actionCancelProc(RunUnit rtsRunUnit, SaveArea saveArea, CancelProc cancelProcRec) {
        boolean jobAcquired = false;
        ILockingAbstraction lockingAbsraction = saveArea.getProgSaveAreaLock();
        try {
            jobAcquired = lockingAbsraction.monitorEnter();
            // Runs this one proc with CBL_DEINSTALL as the cancel type; it stays in the list.
            cancelProcRec.action(new CancelData(rtsRunUnit, saveArea, CBL_DEINSTALL));
        } finally {
            if (jobAcquired) {
                lockingAbsraction.monitorExit();
            }
        }
    }

    /**
     * Change priority of a cancel event. Removes the event and then adds it back with the requested priority.
     *
     * @param saveArea
     * @param cancelProcRec
     * @param priority
     */
    public static void changeCancelProc(SaveArea saveArea, CancelProc cancelProcRec, int priority) {
        boolean jobAcquired = false;
        ILockingAbstraction lockingAbsraction = saveArea.getProgSaveAreaLock();
        try {
            jobAcquired = lockingAbsraction.monitorEnter();

            // Removing and re-adding re-sorts the proc at its new priority. A proc not currently
            // in the list is still added.
            saveArea.getCancelProcList().remove(cancelProcRec);
            saveArea.getCancelProcList().add(cancelProcRec, priority);
        } finally {
            if (jobAcquired) {
                lockingAbsraction.monitorExit();
            }
        }
    }

    /**
     * Removes the specified event from the saveAreas list of cancel procedures to be called when program is cancelled.
     *
     * @param saveArea
     * @param cancelProcRec
     */
    public static void removeCancelProc(SaveArea saveArea, CancelProc cancelProcRec) {

        ILockingAbstraction lockingAbsraction = saveArea.getProgSaveAreaLock();
        boolean monitorAquired = false;

        try {
            monitorAquired = lockingAbsraction.monitorEnter();
            // Removal matches by compareTo; a proc not in the list leaves it unchanged.
            saveArea.getCancelProcList().remove(cancelProcRec);
        } finally {
            if (monitorAquired) {
                lockingAbsraction.monitorExit();
            }
        }
    }
}
