package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A short passed by reference: the callee's writes to value reach the caller.
 */
public class shortRef implements IReference {

    public short value;

    public shortRef(short value) {
        this.value = value;
    }
}
