package com.norberen.openesql;

import java.util.HashMap;

/**
 * The per-session registry of embedded SQL run-times. A compiled program gets the RunTime of its
 * session here before its first SQL call; ReleaseRts frees it when the session ends.
 */
public class GetRts {

    private static final HashMap<Long, RunTime> runTimes = new HashMap<Long, RunTime>();

    /**
     * The RunTime of the session, created on first use.
     */
    public static synchronized RunTime GetSqlRts(long sessionId) {
        RunTime rts = runTimes.get(sessionId);
        if (rts == null) {
            rts = new RunTime(sessionId);
            runTimes.put(sessionId, rts);
        }
        return rts;
    }

    /**
     * Closes the connections of the session's RunTime (rolling back pending transactions) and
     * drops it, so the next GetSqlRts of the session starts afresh.
     */
    public static synchronized void FreeSqlRts(long sessionId) {
        RunTime rts = runTimes.remove(sessionId);
        if (rts != null) {
            rts.rtsCleanup();
        }
    }
}
