package com.norberen.cobol.lang;

/**
 * A table of COBOL numeric items (CobolBigDecimal or CobolBigInteger elements) passed as one
 * parameter.
 */
public class DataTypeArray implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final Object[] arguments;

    public DataTypeArray(Object[] arguments) {
        this.arguments = arguments;
    }

    public Object[] getArguments() {
        return arguments;
    }
}
