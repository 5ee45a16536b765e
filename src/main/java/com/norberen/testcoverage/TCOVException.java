/*
 * Checked exception for coverage errors; the class registers with Control once when loaded, and
 * callers may give a message or none.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Custom Throwable object to deal with custom exceptions.
 */
@Charset("ASCII")
@Settings(value1=0x4003, value2=0x1404, value3=0x0)
public class TCOVException extends Exception {

    static {
        Control.init(TCOVException.class);
    }

    public TCOVException() {
    }

    public TCOVException(String msg) {
        super(msg);
    }
}
