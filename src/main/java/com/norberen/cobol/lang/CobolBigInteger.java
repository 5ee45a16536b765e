package com.norberen.cobol.lang;

import java.math.BigInteger;

/**
 * A COBOL integer item holding its value as a BigInteger.
 */
public class CobolBigInteger implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final BigInteger value;

    public CobolBigInteger(BigInteger value) {
        this.value = value;
    }

    public BigInteger getValue() {
        return value;
    }
}
