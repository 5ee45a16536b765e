package com.norberen.cobol.references;

import com.norberen.cobol.program.IReference;

/**
 * A char passed by reference: the callee's writes to value reach the caller.
 */
public class charRef implements IReference {

    public char value;

    public charRef(char value) {
        this.value = value;
    }
}
