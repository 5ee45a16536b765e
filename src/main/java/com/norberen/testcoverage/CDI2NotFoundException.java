package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * This exception is thrown when the CDI settings cannot be found
 */
@Charset(value = "ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
public class CDI2NotFoundException extends TCOVException {
    /**
     * Same as the String form, but without a message; that form passes its text unchanged to
     * TCOVException.
     */
    public CDI2NotFoundException() {
        super();
    }

    public CDI2NotFoundException(String value) {
        super(value);
    }

    static {
        Control.init(CDI2NotFoundException.class);
    }
}
