package com.norberen.cobol.runtimeservices;

/**
 * Manages mapping between run units and sessions.
 *
 * @param <Session> session key type
 *
 */
public interface IRunUnitManager<Session> {
    /**
     * Gets the run unit instance for the given session
     *
     * @param session session key
     *
     * @return run unit for the given session. A new run unit is created if it doesn't already exist for the session
     * key
     */
    IRunUnit GetSessionRunUnit(Session session);

    /**
     * Ends the session and calls StopRun on associated run unit instance with a return code of 0
     *
     * @param session session key
     */
    void EndSession(Session session);

    /**
     * Ends the session and calls StopRun on associated run unit instance with a return code of exitCode
     *
     * @param session  session key
     * @param exitCode the return code passed to StopRun
     */
    void EndSession(Session session, int exitCode);

    /**
     * Check if the supplied session key has an associated run unit instance.
     *
     * @param session session key to check
     *
     * @return true if the supplied session key is active and has an associated run unit instance, false otherwise
     */
    boolean SessionRegistered(Session session);
}
