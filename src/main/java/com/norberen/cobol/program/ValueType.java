package com.norberen.cobol.program;

/**
 * Implemented by reference/redefines fields as well as
 * the elementary items that make them up.
 *
 */
public abstract class ValueType {
    /**
     * Make a "deep" clone of the objects hierarchy from this
     * item.
     */
    public abstract Object ValueTypeClone();
}
