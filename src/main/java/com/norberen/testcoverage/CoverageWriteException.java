package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Thrown when a coverage file write returns a non-zero status. The file has already been closed
 * when this is thrown.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageWriteException extends CoverageIOException {
    static {
        Control.init(CoverageWriteException.class);
    }

    /**
     * Default no-arg constructor for a CoverageWriteException
     */
    public CoverageWriteException() {
    }

    /**
     * Constructor for a CoverageWriteException with an error message
     * 
     * @param message The exception message
     */
    public CoverageWriteException(String message) {
        super(message);
    }
}
