package com.norberen.cobol.lang;

/**
 * Holder the run-time fills with the value a called entry point returns.
 */
public class ReturnCode extends Number {

    private static final long serialVersionUID = 1L;

    private long value;

    public ReturnCode() {
    }

    public void setValue(long value) {
        this.value = value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public String toString() {
        return Long.toString(value);
    }
}
