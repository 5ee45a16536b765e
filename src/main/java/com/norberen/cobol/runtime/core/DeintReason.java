package com.norberen.cobol.runtime.core;

/**
 * The reason the run unit is being deinitialised.
 */
public enum DeintReason {
    StopRun(0),
    Main(1),
    CobTidy(2),
    CobExit(3),
    Abort(4),
    Signal(5),
    DBKill(6),
    Error(7),
    AtExit(8),
    Unload(9);

    /**
     * Kept apart from ordinal() so each member's number stays fixed even if members are reordered.
     */
    private int _value;

    private DeintReason(int value) {
        _value = value;
    }

    /** Returns an integer value representing this enum member */
    public int value() {
        return _value;
    }
}
