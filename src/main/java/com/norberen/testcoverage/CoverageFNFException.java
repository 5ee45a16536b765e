package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * This exception is thrown when the program tries to open a file
 * and the system cannot find the path specified.
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CoverageFNFException extends CoverageIOException {
    /**
     * Subclass of CoverageIOException, so code that catches CoverageIOException also catches a
     * missing path.
     */
    public CoverageFNFException() {
        super();
    }

    public CoverageFNFException(String value) {
        super(value);
    }

    static {
        Control.init(CoverageFNFException.class);
    }
}
