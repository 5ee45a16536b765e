package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A double passed by reference: the callee's writes to value reach the caller.
 */
public class doubleRef implements IReference {

    public double value;

    public doubleRef(double value) {
        this.value = value;
    }
}
