package com.norberen.cobol.debugging;

import com.norberen.cobol.api.CobolThread;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.CobolEvent;
import com.norberen.cobol.runtime.core.CobolMonitor;
import com.norberen.cobol.runtime.core.CobolMutex;
import com.norberen.cobol.runtime.core.CobolSemaphore;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Helpers used by debuggers to describe the objects referenced by
 * X4 handles of the current run unit.
 */
public class DbgHandle
{
    /**
     * Calling HandleType.init, which is empty, forces the enum class and its constants to be
     * initialized.
     */
    public static void init()
    {
        HandleType.init();
    }
    /**
     * Only the six pointer kinds have names; any other object, including null, yields "unknown
     * handle".
     */
    private static String getCobolTypeGivenType(Object object)
    {
        if (object instanceof ProcedurePointer)
            return "procedure-pointer";
        if (object instanceof CobolEvent)
            return "event-pointer";
        if (object instanceof CobolMutex)
            return "mutex-pointer";
        if (object instanceof CobolMonitor)
            return "monitor-pointer";
        if (object instanceof CobolSemaphore)
            return "semaphore-pointer";
        if (object instanceof CobolThread)
            return "thread-pointer";
        return "unknown handle";
    }
    /**
     * Returns a debugger hint describing the object registered under the given handle.
     *
     * @param handle the handle value
     * @param handleType the expected type of the handle
     * @return the hint, or null if none could be produced
     */
    public static String GetDebuggerHintForHandle( int handle, HandleType handleType )
    {
        String procedurePointerWithIndex = null;
        RunUnit runUnit = RunUnit.getCurrentRunUnitOrNull();
        StringBuilder debugHint = new StringBuilder();
        try
        {
            // Any exception here, including the NullPointerException when there is no current run
            // unit, is swallowed below and leads to a null result.
            Object obj = runUnit.X4Handles.getObject(handle);

            // FILE_HANDLE has no case, so it always yields null. A null handleType throws inside
            // the try and also yields null.
            switch (handleType)
            {
                // Example: handle 6699 for a mutex gives "mutex-pointer=<object text>
                // [Handle=0x1A2B]". Negative handles print as eight hex digits, such as FFFFFFFF
                // for -1. A null object throws and yields null.
                case UNKNOWN:
                    debugHint.append(getCobolTypeGivenType(obj));
                    debugHint.append("=");
                    debugHint.append(obj.toString());
                    debugHint.append(" [Handle=0x");
                    debugHint.append(Integer.toHexString(handle).toUpperCase());
                    debugHint.append(']');
                    break;

                case PROCEDURE_POINTER:
                    // A handle whose object is of another type appends nothing, so the result is
                    // null rather than a wrong hint.
                    if (obj instanceof ProcedurePointer)
                    {
                        ProcedurePointer pp = (ProcedurePointer) obj;
                        debugHint.append(pp.toString());
                    }
                    break;

                case EVENT_POINTER:
                    if (obj instanceof CobolEvent)
                    {
                        CobolEvent pp = (CobolEvent) obj;
                        debugHint.append(pp.toString());
                    }
                    break;

                case MUTEX_POINTER:
                    if (obj instanceof CobolMutex)
                    {
                        CobolMutex pp = (CobolMutex) obj;
                        debugHint.append(pp.toString());
                    }
                    break;

                case MONITOR_POINTER:
                    if (obj instanceof CobolMonitor)
                    {
                        CobolMonitor pp = (CobolMonitor) obj;
                        debugHint.append(pp.toString());
                    }
                    break;

                case SEMAPHORE_POINTER:
                    if (obj instanceof CobolSemaphore)
                    {
                        CobolSemaphore pp = (CobolSemaphore) obj;
                        debugHint.append(pp.toString());
                    }
                    break;

                case THREAD_POINTER:
                    if (obj instanceof CobolThread)
                    {
                        CobolThread pp = (CobolThread) obj;
                        debugHint.append(pp.toString());
                    }
                    break;
            }
        }
        catch (Exception e)
        {
        }
        // An empty builder becomes null, so callers test only for null, never for an empty string.
        if (debugHint.length() == 0)
            procedurePointerWithIndex = null;
        else
            procedurePointerWithIndex = debugHint.toString();

        return procedurePointerWithIndex;
    }

    /**
     * @deprecated Replaced by
     * {@link #GetDebuggerHintForHandle(int, HandleType)}.
     */
    @Deprecated
    public static String GetDebuggerHintForHandle( int handle, HandleType handleType, RunUnitThread thread )
    {
        // The thread argument is ignored; the lookup always uses the current run unit.
        return GetDebuggerHintForHandle( handle,  handleType );
    }

    /**
     * The handle type passed to
     * {@link #GetDebuggerHintForHandle(int, HandleType)}.
     */
    public enum HandleType
    {
        /** The handle type not known. */
        UNKNOWN,
        /** The handle is a procedure pointer. */
        PROCEDURE_POINTER,
        /** The handle is a mutex pointer. */
        MUTEX_POINTER,
        /** The handle is an event pointer. */
        EVENT_POINTER,
        /** The handle is a monitor pointer. */
        MONITOR_POINTER,
        /** The handle is a semaphore pointer. */
        SEMAPHORE_POINTER,
        /** The handle is a file handle. */
        FILE_HANDLE,
        /** The handle is a thread pointer. */
        THREAD_POINTER;

        static void init()
        {
        }
    }
}
