package com.norberen.cobol.lang;

import java.math.BigDecimal;

/**
 * A COBOL decimal item holding its value as a BigDecimal.
 */
public class CobolBigDecimal implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final BigDecimal value;

    public CobolBigDecimal(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }
}
