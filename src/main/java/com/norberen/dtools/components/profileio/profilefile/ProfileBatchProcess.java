/*
 * Batch process kinds, each with the numeric code it is stored as: CONVERT is 0, NORMAL is 18.
 */
package com.norberen.dtools.components.profileio.profilefile;

/**
 * Enumeration of possible batch process types.
 */
public enum ProfileBatchProcess {
    NORMAL(18),
    CONVERT(0);

    private final int _code;

    private ProfileBatchProcess(int code){
        _code=code;
    }

    public int getCode() {
        return _code;
    }
}
