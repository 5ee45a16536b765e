package com.norberen.openesql;

/**
 * Concurrency (locking) modes of a cursor. UNSPECIFIED means no option was given yet.
 */
public enum CONCURRENCY {
    UNSPECIFIED, READONLY, LOCK, PESSIMISTIC, OPTIMISTIC, OPTCC, OPTCCVAL;

    /**
     * Maps a stored concurrency number (the ordinal) back to its constant; unknown numbers give
     * UNSPECIFIED.
     */
    public static CONCURRENCY encode(short value) {
        CONCURRENCY[] all = values();
        return (value >= 0 && value < all.length) ? all[value] : UNSPECIFIED;
    }
}
