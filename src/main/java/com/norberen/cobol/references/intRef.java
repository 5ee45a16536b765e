package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A int passed by reference: the callee's writes to value reach the caller.
 */
public class intRef implements IReference {

    public int value;

    public intRef(int value) {
        this.value = value;
    }
}
