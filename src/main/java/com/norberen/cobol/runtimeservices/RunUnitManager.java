/*
 * Keeps one run unit per session key in a map that is guarded by its own monitor. The first
 * GetSessionRunUnit call for a key creates and registers a RunUnit, and later calls return that
 * same instance. EndSession removes the entry and stops the run unit with a stop code. Ending an
 * unknown key does nothing.
 */
package com.norberen.cobol.runtimeservices;

import java.util.HashMap;
import java.util.Map;

public class RunUnitManager<SessionKey> implements IRunUnitManager<SessionKey> {
    private final Map<SessionKey, IRunUnit> runUnits = new HashMap<SessionKey, IRunUnit>();

    public IRunUnit GetSessionRunUnit(SessionKey sessionKey)
    {
        return GetSessionRunUnit(sessionKey, RunUnitStartupOptions.None);
    }

    public IRunUnit GetSessionRunUnit(SessionKey sessionKey, RunUnitStartupOptions runUnitStartupOptions)
    {
        // The default run-unit name is the key's toString, so a null key throws
        // NullPointerException here.
        return GetSessionRunUnit(sessionKey, sessionKey.toString(), runUnitStartupOptions);
    }

    public IRunUnit GetSessionRunUnit(SessionKey sessionKey, String runUnitName, RunUnitStartupOptions runUnitStartupOptions)
    {
        IRunUnit runUnit = null;
        synchronized (runUnits)
        {
            // The lookup and the insert share one lock, so concurrent first calls for a key yield
            // a single run unit. Name and options only matter when the run unit is created.
            if (SessionRegistered(sessionKey))
            {
                runUnit = runUnits.get(sessionKey);
            }
            else
            {
                runUnit = new RunUnit(runUnitName, runUnitStartupOptions);
                runUnits.put(sessionKey, runUnit);
            }
        }
        return runUnit;
    }

    public void EndSession(SessionKey session)
    {
        EndSession(session, 0);
    }

    public void EndSession(SessionKey session, int stopCode)
    {
        synchronized (runUnits)
        {
            IRunUnit ru = runUnits.remove(session);
            if (ru != null)
            {
                ru.StopRun(stopCode);
            }
        }
    }

    public boolean SessionRegistered(SessionKey session)
    {
        synchronized (runUnits)
        {
            return runUnits.containsKey(session);
        }
    }
}
