package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A long passed by reference: the callee's writes to value reach the caller.
 */
public class longRef implements IReference {

    public long value;

    public longRef(long value) {
        this.value = value;
    }
}
