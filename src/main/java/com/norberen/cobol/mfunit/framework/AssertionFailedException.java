/*
 * Checked exception thrown by Assert when a check fails, holding its text both as the Throwable
 * message and in the AssertMessage property.
 */
package com.norberen.cobol.mfunit.framework;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class AssertionFailedException extends Exception {
    private String AssertMessage_BackingField_ = null;

    @SetProperty("AssertMessage")
    public void setAssertMessage(String value) {
        AssertMessage_BackingField_ = value;
    }
    @GetProperty("AssertMessage")

    public String getAssertMessage() {
        return AssertMessage_BackingField_;
    }

    static {
        Control.init(AssertionFailedException.class);
    }

    public AssertionFailedException() {
        // Both the message and AssertMessage become the empty string, so neither getter yields
        // null after this constructor.
        super("");
        setAssertMessage("");
    }



    public AssertionFailedException(String msg) {
        super(msg);
        setAssertMessage(msg);
    }

}
