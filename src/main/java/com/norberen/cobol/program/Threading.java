/*
 * Bridges generated COBOL code to the runtime's threading services: monitors, events, mutexes,
 * semaphores, thread creation and error reporting. Each public call finds the current run unit, or
 * the global default when the calling thread has none, and gets the matching API service from
 * Control.getInstance. Byte arrays with offsets are wrapped in Reference objects so the service
 * reads or writes in place. The API's int result is returned unchanged. Most handle operations
 * come in long and int pairs, where the long form narrows to int and delegates. monitorEnter and
 * monitorExit instead serialize work on a per-class save area and must be called as a pair.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.api.ErrorAPIReport;
import com.norberen.cobol.api.EventAPI;
import com.norberen.cobol.api.MonitorAPI;
import com.norberen.cobol.api.MutexAPI;
import com.norberen.cobol.api.SemaphoreAPI;
import com.norberen.cobol.api.ThreadingAPI;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * The Threading for the Program module.
 */
public class Threading {

    /**
     * Casts obj to IObjectControl, so any other object fails with ClassCastException. Looks up the
     * save area for obj's runtime class, loads the class through Control.load if there is none,
     * then takes the serial lock.
     */
    public static void monitorEnter(Object obj) {
        // ensure save area created
        IObjectControl objectControl = (IObjectControl) obj;
        RunUnit ru = RunUnit.getCurrentRunUnit(objectControl);
        // Without the load, the second getSaveArea call below could return null and the lock call
        // would fail.
        if (ru.getSaveArea(obj.getClass()) == null) {
            Control.load(obj.getClass(), objectControl);
        }
        ru.getSaveArea(obj.getClass()).serialLock();
    }

    /**
     * Unlocks the run unit's current program save area, not one looked up by obj's class. So it
     * must run while the same program whose save area monitorEnter locked is still current.
     */
    public static void monitorExit(Object obj) {
        RunUnit ru = RunUnit.getCurrentRunUnit((IObjectControl) obj);
        ru.getCurrentProgramSaveArea().serialUnlock();
    }

    /**
     * The fallback lets threads that are not attached to a run unit, such as newly created ones,
     * still reach a service. The other API getters below repeat this pattern for their own service
     * type.
     */
    private static ThreadingAPI getThreadingAPI() {
        RunUnit ru = RunUnit.getCurrentRunUnitOrNull();
        if (ru == null) {
            ru = Global.getDefaultRunUnit();
        }
        return (ThreadingAPI) Control.getInstance(ThreadingAPI.class, ru, true);
    }

    private static MutexAPI getMutexAPI() {
        RunUnit ru = RunUnit.getCurrentRunUnitOrNull();
        if (ru == null) {
            ru = Global.getDefaultRunUnit();
        }
        return (MutexAPI) Control.getInstance(MutexAPI.class, ru, true);
    }

    private static MonitorAPI getMonitorAPI() {
        RunUnit ru = RunUnit.getCurrentRunUnitOrNull();
        if (ru == null) {
            ru = Global.getDefaultRunUnit();
        }
        return (MonitorAPI) Control.getInstance(MonitorAPI.class, ru, true);
    }

    private static SemaphoreAPI getSemaphoreAPI() {
        RunUnit ru = RunUnit.getCurrentRunUnitOrNull();
        if (ru == null) {
            ru = Global.getDefaultRunUnit();
        }
        return (SemaphoreAPI) Control.getInstance(SemaphoreAPI.class, ru, true);
    }

    private static EventAPI getEventAPI() {
        RunUnit ru = RunUnit.getCurrentRunUnitOrNull();
        if (ru == null) {
            ru = Global.getDefaultRunUnit();
        }
        return (EventAPI) Control.getInstance(EventAPI.class, ru, true);
    }

    /**
     * Gets the error-report service, with the same default run unit fallback.
     */
    private static ErrorAPIReport getErrorAPIReport() {
        RunUnit ru = RunUnit.getCurrentRunUnitOrNull();
        if (ru == null) {
            ru = Global.getDefaultRunUnit();
        }
        return (ErrorAPIReport) Control.getInstance(ErrorAPIReport.class, ru, true);
    }

    /**
     * Only forwards status and infoText to the report service. Whether anything is thrown depends
     * on that service, because this method itself neither throws nor returns a value.
     */
    public static void throwError(int status, String infoText) {
        getErrorAPIReport().CblErrorAPIReport(status, infoText);
    }

    /**
     * Starts a thread by program name. The name is start_dataL bytes taken from startName at
     * offset start_dataP. handlePointer is read from offset start, and the new thread handle is
     * written into threadHandle at threadHandle_ptrP.
     */
    public static int createThread(byte[] startName, int start_dataP,
                                   int start_dataL, byte[] handlePointer,
                                   int start, int call_flags, int init_size,
                                   int max_size, int granularity,
                                   byte[] threadHandle, int threadHandle_ptrP) {
        // copy the name and terminate it with a space
        byte[] startName1 = new byte[start_dataL + 1];
        // An offset plus length past the end of startName throws IndexOutOfBoundsException. A
        // negative start_dataL already fails when the array is allocated above.
        System.arraycopy(startName, start_dataP, startName1, 0, start_dataL);
        // Example: start_dataL 5 copying "PROGA" gives a 6-byte array "PROGA " with the space at
        // index 5.
        startName1[start_dataL] = ' ';
        return getThreadingAPI().CBL_THREAD_CREATE(new Reference(startName1,
                        0),
                new Reference(handlePointer, start),
                call_flags,
                init_size, max_size,
                granularity, new Reference(threadHandle,
                        threadHandle_ptrP));
    }

    /**
     * Starts a thread from an int entry value rather than a name. Here start_dataP is the offset
     * into handlePointer, not into a name buffer.
     */
    public static int createThread(int start, byte[] handlePointer,
                                   int start_dataP, int call_flags,
                                   int init_size, int max_size, int granularity,
                                   byte[] threadHandle, int threadHandle_ptrP) {
        return getThreadingAPI().CBL_THREAD_CREATE_P(start,
                new Reference(handlePointer, start_dataP),
                call_flags, init_size, max_size,
                granularity,
                new Reference(threadHandle, threadHandle_ptrP));
    }

    /**
     * The long entry value is passed as is, with no narrowing, unlike the long handle overloads
     * below.
     */
    public static int createThread(long start, byte[] handlePointer,
                                   int start_dataP, int call_flags,
                                   int init_size, int max_size, int granularity,
                                   byte[] threadHandle, int threadHandle_ptrP) {
        return getThreadingAPI().CBL_THREAD_CREATE_P(start,
                new Reference(handlePointer, start_dataP),
                call_flags, init_size, max_size,
                granularity,
                new Reference(threadHandle, threadHandle_ptrP));
    }

    /**
     * The (int) cast keeps only the low 32 bits. For example, 0x100000005L becomes 5, so handles
     * must fit in an int.
     */
    public static int waitThread(long handle, byte[] retCode,
                                 int retCode_ptrP) {
        return waitThread((int) handle, retCode, retCode_ptrP);
    }

    /**
     * Blocks according to CBL_THREAD_WAIT. The thread's return code is written into retCode at
     * retCode_ptrP.
     */
    public static int waitThread(int handle, byte[] retCode, int retCode_ptrP) {
        return getThreadingAPI().CBL_THREAD_WAIT((handle),
                new Reference(retCode, retCode_ptrP));
    }

    /**
     * Reads the handle from the bytes at ptrP instead of taking it as a number. It passes the
     * current run unit, or null as returned, because the default fallback used by the API getters
     * is not applied here.
     */
    public static int waitThread(byte[] handle, int ptrP, byte[] retCode,
                                 int retCode_ptrP) {
        Reference handleRef = new Reference(handle, ptrP);
        return getThreadingAPI().CBL_THREAD_WAIT(
                handleRef.getHandleAsPointer(RunUnit.getCurrentRunUnitOrNull()),
                new Reference(retCode, retCode_ptrP));
    }

    /**
     * The event name stays in nameData and is referenced from offset nameP. callFlags is forwarded
     * without checking.
     */
    public static int openEvent(byte[] nameData, int nameP, int callFlags) {
        return getEventAPI().CBL_EVENT_OPEN_INTRA(new Reference(nameData,
                nameP),
                callFlags);
    }

    /**
     * Like the other long event overloads, this narrows the handle to its low 32 bits and
     * delegates to the int form.
     */
    public static int CBL_EVENT_CLEAR(long eventHandle) {
        return CBL_EVENT_CLEAR((int) eventHandle);
    }

    public static int CBL_EVENT_CLEAR(int eventHandle) {
        return getEventAPI().CBL_EVENT_CLEAR(eventHandle);
    }

    public static int CBL_EVENT_POST(long eventHandle) {
        return CBL_EVENT_POST((int) eventHandle);
    }

    public static int CBL_EVENT_POST(int eventHandle) {
        return getEventAPI().CBL_EVENT_POST(eventHandle);
    }

    public static int CBL_EVENT_WAIT(long eventHandle) {
        return CBL_EVENT_WAIT((int) eventHandle);
    }

    /**
     * Always passes 0 as the second argument to CBL_EVENT_WAIT, so callers of this wrapper cannot
     * choose that value.
     */
    public static int CBL_EVENT_WAIT(int eventHandle) {
        return getEventAPI().CBL_EVENT_WAIT(eventHandle, 0);
    }

    public static int CBL_EVENT_CLOSE(long eventHandle) {
        return CBL_EVENT_CLOSE((int) eventHandle);
    }

    public static int CBL_EVENT_CLOSE(int eventHandle) {
        return getEventAPI().CBL_EVENT_CLOSE(eventHandle);
    }

    /**
     * The monitor name is referenced in place from offset nameI, and processes is forwarded
     * unchanged.
     */
    public static int openMonitor(byte[] nameData, int nameI, int processes) {
        return getMonitorAPI().CBL_MONITOR_OPEN_INTRA(new Reference(nameData,
                nameI),
                processes);
    }

    /**
     * Each monitor operation below has a long form that narrows to int and an int form that calls
     * the monitor service directly.
     */
    public static int CBL_MONITOR_READ(long monitorHandle) {
        return CBL_MONITOR_READ((int) monitorHandle);
    }

    public static int CBL_MONITOR_READ(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_READ(monitorHandle);
    }

    public static int CBL_MONITOR_WRITE(long monitorHandle) {
        return CBL_MONITOR_WRITE((int) monitorHandle);
    }

    public static int CBL_MONITOR_WRITE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_WRITE(monitorHandle);
    }

    public static int CBL_MONITOR_BROWSE(long monitorHandle) {
        return CBL_MONITOR_BROWSE((int) monitorHandle);
    }

    public static int CBL_MONITOR_BROWSE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_BROWSE(monitorHandle);
    }

    public static int CBL_MONITOR_UNREAD(long monitorHandle) {
        return CBL_MONITOR_UNREAD((int) monitorHandle);
    }

    public static int CBL_MONITOR_UNREAD(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_UNREAD(monitorHandle);
    }

    public static int CBL_MONITOR_UNWRITE(long monitorHandle) {
        return CBL_MONITOR_UNWRITE((int) monitorHandle);
    }

    public static int CBL_MONITOR_UNWRITE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_UNWRITE(monitorHandle);
    }

    public static int CBL_MONITOR_UNBROWSE(long monitorHandle) {
        return CBL_MONITOR_UNBROWSE((int) monitorHandle);
    }

    public static int CBL_MONITOR_UNBROWSE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_UNBROWSE(monitorHandle);
    }

    public static int CBL_MONITOR_WRITE_TO_BROWSE(long monitorHandle) {
        return CBL_MONITOR_WRITE_TO_BROWSE((int) monitorHandle);
    }

    public static int CBL_MONITOR_WRITE_TO_BROWSE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_WRITE_TO_BROWSE(monitorHandle);
    }

    public static int CBL_MONITOR_BROWSE_TO_READ(long monitorHandle) {
        return CBL_MONITOR_BROWSE_TO_READ((int) monitorHandle);
    }

    public static int CBL_MONITOR_BROWSE_TO_READ(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_BROWSE_TO_READ(monitorHandle);
    }

    public static int CBL_MONITOR_BROWSE_TO_WRITE(long monitorHandle) {
        return CBL_MONITOR_BROWSE_TO_WRITE((int) monitorHandle);
    }

    public static int CBL_MONITOR_BROWSE_TO_WRITE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_BROWSE_TO_WRITE(monitorHandle);
    }

    public static int CBL_MONITOR_CLOSE(long monitorHandle) {
        return CBL_MONITOR_CLOSE((int) monitorHandle);
    }

    public static int CBL_MONITOR_CLOSE(int monitorHandle) {
        return getMonitorAPI().CBL_MONITOR_CLOSE(monitorHandle);
    }

    /**
     * The mutex name is referenced in place from offset i. callFlags is passed through without
     * interpretation.
     */
    public static int openMutex(byte[] nameData, int i, int callFlags) {
        return getMutexAPI().CBL_MUTEX_OPEN_INTRA(new Reference(nameData, i),
                callFlags);
    }

    public static int CBL_MUTEX_RELEASE(long mutexHandle) {
        return CBL_MUTEX_RELEASE((int) mutexHandle);
    }

    public static int CBL_MUTEX_RELEASE(int mutexHandle) {
        return getMutexAPI().CBL_MUTEX_RELEASE(mutexHandle);
    }

    /**
     * msprocesses is forwarded unchanged. Only the handle is narrowed.
     */
    public static int CBL_MUTEX_ACQUIRE(long mutexHandle, int msprocesses) {
        return CBL_MUTEX_ACQUIRE((int) mutexHandle, msprocesses);
    }

    public static int CBL_MUTEX_ACQUIRE(int mutexHandle, int msprocesses) {
        return getMutexAPI().CBL_MUTEX_ACQUIRE(mutexHandle, msprocesses);
    }

    public static int CBL_MUTEX_CLOSE(long mutexHandle) {
        return CBL_MUTEX_CLOSE((int) mutexHandle);
    }

    public static int CBL_MUTEX_CLOSE(int mutexHandle) {
        return getMutexAPI().CBL_MUTEX_CLOSE(mutexHandle);
    }

    /**
     * initial_value and maximum_value are not range-checked here, so any limits are enforced by
     * the semaphore service.
     */
    public static int openSemaphore(byte[] nameData, int i, int initial_value,
                                    int maximum_value) {
        return getSemaphoreAPI().CBL_SEMAPHORE_OPEN_INTRA(new Reference(
                        nameData,
                        i), initial_value,
                maximum_value);
    }

    public static int CBL_SEMAPHORE_RELEASE(long semaphoreHandle) {
        return CBL_SEMAPHORE_RELEASE((int) semaphoreHandle);
    }

    public static int CBL_SEMAPHORE_RELEASE(int semaphoreHandle) {
        return getSemaphoreAPI().CBL_SEMAPHORE_RELEASE(semaphoreHandle);
    }

    public static int CBL_SEMAPHORE_CLOSE(long semaphoreHandle) {
        return CBL_SEMAPHORE_CLOSE((int) semaphoreHandle);
    }

    public static int CBL_SEMAPHORE_CLOSE(int semaphoreHandle) {
        return getSemaphoreAPI().CBL_SEMAPHORE_CLOSE(semaphoreHandle);
    }

    /**
     * The handle is narrowed to int as in the other long overloads, and msprocesses passes through
     * as given.
     */
    public static int CBL_SEMAPHORE_ACQUIRE(long semaphoreHandle,
                                            int msprocesses) {
        return CBL_SEMAPHORE_ACQUIRE((int) semaphoreHandle, msprocesses);
    }

    public static int CBL_SEMAPHORE_ACQUIRE(int semaphoreHandle,
                                            int msprocesses) {
        return getSemaphoreAPI().CBL_SEMAPHORE_ACQUIRE(semaphoreHandle, msprocesses);
    }
}
