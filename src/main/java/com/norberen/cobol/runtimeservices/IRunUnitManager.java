package com.norberen.cobol.runtimeservices;

/**
 * Provides access to RunUnits that are associated with session identifiers.
 */
public interface IRunUnitManager<Session> {

    /**
     * Stops any RunUnit that is referred to by this session identifier.
     *
     * @param session
     *            - a session identifier
     */
    void EndSession(Session session);

    /**
     * Stops any RunUnit that is referred to by this session identifier.
     *
     * @param session
     *            - a session identifier
     * @param returnCode
     *            - the return code to use
     */
    void EndSession(Session session, int returnCode);
    
    /**
     * Gets a RunUnit for the given session.
     *
     * @param session   Session control information supplied by the caller.
     * @return A RunUnit or a null if a session could not be established.
     */
    IRunUnit GetSessionRunUnit(Session session);

    /**
     * Gets a RunUnit for the given session, using the given options.
     *
     * @param session   Session control information supplied by the caller.
     * @param options   Startup options for the RunUnit.
     * @return A RunUnit or a null if a session could not be established.
     */
    IRunUnit GetSessionRunUnit(Session session, RunUnitStartupOptions options);

    /**
     * Gets a named RunUnit for the given session, using the given options.
     *
     * @param session     Session control information supplied by the caller.
     * @param sessionName A name for the RunUnit.
     * @param options     Startup options for the RunUnit.
     * @return A RunUnit or a null if a session could not be established.
     */
    IRunUnit GetSessionRunUnit(Session session, String sessionName, RunUnitStartupOptions options);

    /**
     * If this Session ID currently has an active RunUnit associated with it.
     *
     * @param session   identifies the RunUnit to use
     * @return True if the session is registered.
     */
    boolean SessionRegistered(Session session);

}
