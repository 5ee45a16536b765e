package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CobolMutex;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

/** This class contains the implementation of the intra process Mutex semaphore API. */
@Callable
public class MutexAPI extends SystemProgram implements SyncErrors
{

    /** Block the current running thread until it receives the mutex selected by the hMutex parameter
     * @param hMutex - Handle to mutex object
     * @param wFlag - bit 0 set: try to acquire without waiting
     * @return return value - 0 mutex acquired, 1010 not acquired, 1001 not a mutex, 1002 invalid handle */
    @Callable
    public int CBL_MUTEX_ACQUIRE(int hMutex, int wFlag)
    {
        RunUnit callerRunUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing aRTSTracer = callerRunUnit.rtsTrace();
        // Tracing happens only when the API or Thread flag is set and the configured level value
        // is no greater than Info's.
        boolean mustTrace = (aRTSTracer.flags()
                & (RTSTraceFlags.API.value | RTSTraceFlags.Thread.value)) != 0
                && CTFTraceLevel.Info.value >= aRTSTracer.level.value;

        if (mustTrace)
        {
            aRTSTracer.apiEntry(APIEvents.CBL_MUTEX_ACQUIRE, hMutex);
        }

        Object obj;
        int result = 0;
        try
        {
            // A handle that does not resolve makes getObject throw. That case maps to 1002, and
            // the exit trace is still written before returning.
            obj = callerRunUnit.X4Handles.getObject(hMutex);
        }
        catch (COBOLRuntimeException e)
        {
            if (mustTrace)
            {
                aRTSTracer
                        .apiExit(APIEvents.CBL_MUTEX_ACQUIRE, 1002);
            }
            return 1002;
        }

        // A valid handle that refers to something other than a CobolMutex gives 1001, and no wait
        // is attempted.
        if (obj instanceof CobolMutex)
        {
            // Only bit 0 of wFlag is tested. For example, 3 means try once and return 1010 if the
            // mutex is held, while 2 means wait without limit.
            if ((wFlag & 1) != 0)
            {
                if (((CobolMutex)obj).WaitOne(0, false))
                    result = 0;
                else
                    result = 1010;
            }
            else
            {
                ((CobolMutex)obj).WaitOne();
            }
        }
        else
        {
            result = 1001;
        }

        if (mustTrace)
        {
            aRTSTracer
                    .apiExit(APIEvents.CBL_MUTEX_ACQUIRE, result);
        }
        return result;
    }

    /** Release the Mutex pointed to by the hMutex parameter
     * @param hMutex - Handle to mutex object
     * @return return value - 0 mutex released, 1001 not a mutex, 1002 invalid handle */
    @Callable
    public int CBL_MUTEX_RELEASE(int hMutex)
    {
        RunUnit callerRunUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing aRTSTracer = callerRunUnit.rtsTrace();
        boolean mustTrace = (aRTSTracer.flags()
                & (RTSTraceFlags.API.value | RTSTraceFlags.Thread.value)) != 0
                && CTFTraceLevel.Info.value >= aRTSTracer.level.value;

        if (mustTrace)
        {
            aRTSTracer
                    .apiEntry(APIEvents.CBL_MUTEX_RELEASE, hMutex);

        }

        Object obj;
        int result = 0;
        try
        {
            // The handle lookup and its error mapping are the same as in CBL_MUTEX_ACQUIRE.
            obj = callerRunUnit.X4Handles.getObject(hMutex);
        }
        catch (COBOLRuntimeException e)
        {
            if (mustTrace)
            {
                aRTSTracer
                        .apiExit(APIEvents.CBL_MUTEX_RELEASE, 1002);
            }
            return 1002;
        }

        if (obj instanceof CobolMutex)
        {
            ((CobolMutex)obj).ReleaseMutex();
        }
        else
        {
            result = 1001;
        }

        if (mustTrace)
        {
            aRTSTracer
                    .apiExit(APIEvents.CBL_MUTEX_RELEASE, result);
        }
        return result;
    }

    /** Close the Mutex pointed to by the hMutex parameter
     * @param hMutex - Handle to mutex object
     * @return return value - 0 mutex closed, 1001 not a mutex, 1002 invalid handle */
    @Callable
    public int CBL_MUTEX_CLOSE(int hMutex)
    {
        RunUnit callerRunUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing aRTSTracer = callerRunUnit.rtsTrace();
        boolean mustTrace = (aRTSTracer.flags()
                & (RTSTraceFlags.API.value | RTSTraceFlags.Thread.value)) != 0
                && CTFTraceLevel.Info.value >= aRTSTracer.level.value;

        if (mustTrace)
        {
            aRTSTracer
                    .apiEntry(APIEvents.CBL_MUTEX_CLOSE, hMutex);
        }

        Object obj;
        int result = 0;
        try
        {
            // Any RuntimeException from the lookup is reported as an invalid handle.
            obj = callerRunUnit.X4Handles.getObject(hMutex);
        } catch (RuntimeException e)
        {
            if (mustTrace)
            {
                aRTSTracer
                        .apiExit(APIEvents.CBL_MUTEX_CLOSE, 1002);
            }
            return 1002;
        }

        if (obj instanceof CobolMutex)
        {
            ((CobolMutex)obj).Close();

            // The handle is freed only after Close and only for a mutex, so a 1001 result leaves
            // the handle allocated.
            callerRunUnit.X4Handles.freeHandle(hMutex);
        }
        else
        {
            result = 1001;
        }

        if (mustTrace)
        {
            aRTSTracer
                    .apiExit(APIEvents.CBL_MUTEX_CLOSE, result);
        }
        return result;
    }

    /** Allocate a new local Mutex object
     * @param hMutex - pointer to return mutex handle in
     * @param bInitialOwner - 0 not owned, 1 owned by current thread
     * @return return value - 0 success, 1007 allocation failed */
    @Callable
    public int CBL_MUTEX_OPEN_INTRA(Reference hMutex, int bInitialOwner)
    {
        RunUnit callerRunUnit = RunUnit.getCurrentRunUnit(this);
        RuntimeTracing aRTSTracer = callerRunUnit.rtsTrace();
        boolean mustTrace = (aRTSTracer.flags()
                & (RTSTraceFlags.API.value | RTSTraceFlags.Thread.value)) != 0
                && CTFTraceLevel.Info.value >= aRTSTracer.level.value;

        if (mustTrace)
        {
            // bInitialOwner is traced on entry because no handle exists yet.
            aRTSTracer
                    .apiEntry(APIEvents.CBL_MUTEX_OPEN_INTRA, bInitialOwner);
        }

        int result = 0;
        int handle = -1;
        CobolMutex mutex = null;

        try
        {
            // Only bit 0 of bInitialOwner decides ownership. For example, 1 or 3 means owned and 2
            // means not owned.
            mutex = new CobolMutex((bInitialOwner & 1) != 0, callerRunUnit);

            handle = callerRunUnit.X4Handles.allocateHandle(mutex);

            hMutex.putHandleAsPointer(handle, callerRunUnit);
        }
        catch (Exception e)
        {
            // Any failure while creating the mutex, allocating the handle or writing it back is
            // reported as 1007. A handle that was already allocated is closed and freed again.
            if (handle != -1)
            {
                mutex.Close();
                callerRunUnit.X4Handles.freeHandle(handle);
            }
            result = 1007;
        }

        if (mustTrace)
        {
            // The exit trace records the handle rather than the return code, and it shows -1 if
            // allocation never happened.
            aRTSTracer
                    .apiExit(APIEvents.CBL_MUTEX_OPEN_INTRA, handle);
        }
        return result;
    }
}
