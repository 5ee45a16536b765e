package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A boolean passed by reference: the callee's writes to value reach the caller.
 */
public class booleanRef implements IReference {

    public boolean value;

    public booleanRef(boolean value) {
        this.value = value;
    }
}
