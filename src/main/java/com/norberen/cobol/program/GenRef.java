package com.norberen.cobol.program;

/**
 * A value of any type passed by reference: the callee's writes to value reach the caller.
 */
public class GenRef<T> implements IReference {

    public T value;

    public GenRef() {
    }

    public GenRef(T value) {
        this.value = value;
    }

    public boolean isNull() {
        return value == null;
    }
}
