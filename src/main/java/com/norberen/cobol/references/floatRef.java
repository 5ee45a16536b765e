package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A float passed by reference: the callee's writes to value reach the caller.
 */
public class floatRef implements IReference {

    public float value;

    public floatRef(float value) {
        this.value = value;
    }
}
