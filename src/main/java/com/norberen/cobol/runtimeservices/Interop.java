package com.norberen.cobol.runtimeservices;

import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RuntimeSessionManager;

/**
 * Static access to COBOL programs through the current RunUnit, or the default
 * RunUnit if there is no current one.
 */
public class Interop {
    /**
     * Execute a COBOL program with return code result.
     * <p>
     * This interface is intended for a simple call which has no arguments.
     *
     * @param name
     *            - The COBOL program name.
     * @return Status code of the call.
     */
    public static int CobCall(String name) {
        // Falls back to the default RunUnit when this thread has no current one. The name is
        // trimmed, so " PROG " and "PROG" resolve alike; a null name throws NullPointerException.
        com.norberen.cobol.runtime.core.RunUnit rru = com.norberen.cobol.runtime.core.RunUnit.getCurrentRunUnitOrNull();

        if (rru == null) {
            rru = Global.getDefaultRunUnit();
        }

        // An empty array makes this the same as the varargs overload with no arguments.
        return RuntimeSessionManager.execute(rru, name.trim(), new Object[0]);
    }

    /**
     * Execute a COBOL program with a set of arguments.
     *
     * @see com.norberen.cobol.runtimeservices.Interop#CobCall(String)
     * @param name
     *            - The COBOL program name.
     * @param args
     *            - An optional set of arguments.
     * @return Status code of the call.
     */
    public static int CobCall(String name, Object... args) {
        com.norberen.cobol.runtime.core.RunUnit rru = com.norberen.cobol.runtime.core.RunUnit.getCurrentRunUnitOrNull();

        if (rru == null) {
            rru = Global.getDefaultRunUnit();
        }

        return RuntimeSessionManager.execute(rru, name.trim(), args);
    }

    /**
     * Call the COBOL program and assign a return value.
     *
     * @param name
     *            - The COBOL program name.
     * @param args
     *            - Argument list.
     * @return Value returned by the program being called.
     */
    public static Object CobCallObject(String name, Object... args) {
        com.norberen.cobol.runtime.core.RunUnit rru = com.norberen.cobol.runtime.core.RunUnit.getCurrentRunUnitOrNull();

        if (rru == null) {
            rru = Global.getDefaultRunUnit();
        }

        return RuntimeSessionManager.executeObject(rru, name.trim(), args);
    }

    /**
     * Cancels a COBOL program.
     *
     * @param name
     *            COBOL program name.
     * @return This is always zero.
     */
    public static int CobCancel(String name) {
        com.norberen.cobol.runtime.core.RunUnit rru = com.norberen.cobol.runtime.core.RunUnit.getCurrentRunUnitOrNull();

        if (rru == null) {
            rru = Global.getDefaultRunUnit();
        }

        Control.cancel(rru, name.trim());
        return 0;
    }

    /**
     * Gets the object behind the entry point of the named program in the current RunUnit.
     *
     * @param name
     *            COBOL program name.
     * @return the entry point object, or null if there is no such entry point
     */
    public static Object CobLoad(String name) {
        // Unlike the other calls here, this has no fallback to the default RunUnit; it goes
        // straight to getCurrentRunUnit(null).
        com.norberen.cobol.runtime.core.RunUnit rru = com.norberen.cobol.runtime.core.RunUnit.getCurrentRunUnit(null);
        IProcedurePointer ep = rru.getEntryPoint(name.trim());

        // Null when the trimmed name has no entry point.
        return (ep == null ? null : ep.getOfObject());
    }

    /**
     * Immediately stops the default RunUnit with exit code zero.
     */
    public static void CobStopRun() {
        CobStopRun(0);
    }

    /**
     * Immediately stops the default RunUnit with the given exit code.
     *
     * @param exitCode
     *            The application exit code.
     */
    public static void CobStopRun(int exitCode) {
        // Always stops the default RunUnit, even when called from inside another RunUnit.
        com.norberen.cobol.runtime.core.RunUnit ru = Global.getDefaultRunUnit();

        // The exit code is stored before stopping, so the stop already has it.
        ru.exitCode = exitCode;
        ru.stopRunUnit();
    }
}
