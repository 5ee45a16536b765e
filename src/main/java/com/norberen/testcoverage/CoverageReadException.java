package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Thrown when a coverage file read returns a non-zero status. The file has already been closed
 * when this is thrown.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageReadException extends CoverageIOException {
    static {
        Control.init(CoverageReadException.class);
    }

    /**
     * Default no-arg constructor for a CoverageReadException
     */
    public CoverageReadException() {
    }

    /**
     * Constructor for a CoverageReadException with an error message
     * 
     * @param message The exception message
     */
    public CoverageReadException(String message) {
        super(message);

    }
}
