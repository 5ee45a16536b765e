package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Parent of CoverageReadException and CoverageWriteException, so one catch handles both failed
 * reads and failed writes of the coverage file.
 */
@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageIOException extends TCOVException {
    static {
        Control.init(CoverageIOException.class);
    }

    /**
     * Default no-arg constructor for a CoverageIOException
     */
    public CoverageIOException() {
    }

    /**
     * Constructor for a CoverageIOException with an error message
     * 
     * @param message The exception message
     */
    public CoverageIOException(String message) {
        super(message);
    }
}
