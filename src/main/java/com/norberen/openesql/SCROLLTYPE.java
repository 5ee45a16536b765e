package com.norberen.openesql;

/**
 * Scroll types of a cursor, as set by cursor options, SET SCROLLOPTION and the run-time defaults.
 * UNSPECIFIED means no option was given yet.
 */
public enum SCROLLTYPE {
    UNSPECIFIED, FORWARD, FASTFORWARD, KEYSET, DYNAMIC, SENSITIVE, INSENSITIVE, STATIC, SCROLL, IC_FH;

    /**
     * Maps a stored scroll type number (the ordinal) back to its constant; unknown numbers give
     * UNSPECIFIED.
     */
    public static SCROLLTYPE encode(short value) {
        SCROLLTYPE[] all = values();
        return (value >= 0 && value < all.length) ? all[value] : UNSPECIFIED;
    }
}
