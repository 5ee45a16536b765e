/*
 * Checked exception thrown by Assert.Pass to end a test early as successful; it carries only a
 * message, which is empty when none is given.
 */
package com.norberen.cobol.mfunit.framework;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class SuccessException extends Exception {

    static {
        Control.init(SuccessException.class);
    }

    public SuccessException() {
        super("");
    }

    public SuccessException(String msg) {
        super(msg);
    }

}
