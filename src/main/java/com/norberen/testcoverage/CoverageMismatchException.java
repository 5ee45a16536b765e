package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Thrown when a program header's field at +12 is not four times the field at +16. It is not an I/O
 * exception.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageMismatchException extends TCOVException {
    static {
        Control.init(CoverageMismatchException.class);
    }

    /**
     * Default no-arg constructor for a CoverageMismatchException
     */
    public CoverageMismatchException() {
    }

    /**
     * Constructor for a CoverageMismatchException with an error message
     * 
     * @param message The exception message
     */
    public CoverageMismatchException(String message) {
        super(message);
    }
}
