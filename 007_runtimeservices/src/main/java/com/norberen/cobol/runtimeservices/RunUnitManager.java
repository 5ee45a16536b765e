package com.norberen.cobol.runtimeservices;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of IRunUnitManager that associates run units with a session key.
 */
public class RunUnitManager<SessionKey> implements IRunUnitManager<SessionKey> {
    /**
     * Guarded by its own monitor; every read and write below happens inside synchronized
     * (runUnits).
     */
    private final Map<SessionKey, IRunUnit> runUnits = new HashMap<SessionKey, IRunUnit>();

    /**
     * Gets the run unit instance for the given session. A new run unit is created if it doesn't already exist for the session key.
     *
     * @param sessionKey key
     * @return run unit for the given session
     */
    public IRunUnit GetSessionRunUnit(final SessionKey sessionKey) {
        return GetSessionRunUnit(sessionKey, RunUnitStartupOptions.None);
    }

    /**
     * Gets the run unit instance for the given session. A new run unit is created if it doesn't already exist for the session key.
     *
     * @param sessionKey key
     * @param options a RunUnitStartupOptions value.
     * @return run unit for the given session
     */
    public IRunUnit GetSessionRunUnit(final SessionKey sessionKey, RunUnitStartupOptions options) {
        IRunUnit result = null;
        // Lookup and insert share one lock, so concurrent calls with the same key get the same run
        // unit. SessionRegistered re-enters this monitor, which Java allows.
        synchronized (runUnits) {
            if (SessionRegistered(sessionKey)) {
                result = runUnits.get(sessionKey);
            }
            else {
                // The run unit is named by the key's toString, so an unregistered null key throws
                // NullPointerException here.
                result = new RunUnit(sessionKey.toString(), options);
                runUnits.put(sessionKey, result);
            }
        }
        return result;
    }

    /**
     * Ends the session, removes the run unit mapping, and calls StopRun on associated run unit instance.
     *
     * @param key sessionKey
     */
    public void EndSession(final SessionKey key) {
        EndSession(key, 0);
    }

    /**
     * Ends the session, removes the run unit mapping, and calls StopRun on associated run unit instance, passing the supplied exitCode.
     *
     * @param key sessionKey
     * @param exitCode the return code passed to StopRun
     */
    public void EndSession(final SessionKey key, final int exitCode) {
        synchronized (runUnits) {
            // Removing before StopRun means a repeated or unknown key finds nothing, so StopRun
            // runs at most once per run unit.
            IRunUnit runUnit = runUnits.remove(key);
            if (runUnit != null) {
                runUnit.StopRun(exitCode);
            }
        }
    }

    /**
     * Check if the supplied session key has an associated run unit instance.
     *
     * @param sessionKey session key to check
     * @return true if the supplied session key is active, false otherwise.
     */
    public boolean SessionRegistered(final SessionKey sessionKey) {
        synchronized (runUnits) {
            return runUnits.containsKey(sessionKey);
        }
    }
}
