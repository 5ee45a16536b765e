package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A byte passed by reference: the callee's writes to value reach the caller.
 */
public class byteRef implements IReference {

    public byte value;

    public byteRef(byte value) {
        this.value = value;
    }
}
