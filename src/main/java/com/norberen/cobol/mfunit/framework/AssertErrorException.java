/*
 * Checked exception that carries an assertion message and an optional underlying exception in two
 * bean-style properties, alongside Throwable's own message.
 */
package com.norberen.cobol.mfunit.framework;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class AssertErrorException extends Exception {
    private String AssertMessage_BackingField_ = null;

    @SetProperty("AssertMessage")
    public void setAssertMessage(String value) {
        AssertMessage_BackingField_ = value;
    }
    @GetProperty("AssertMessage")

    public String getAssertMessage() {
        return AssertMessage_BackingField_;
    }private Exception CauseOfException_BackingField_ = null;

    @SetProperty("CauseOfException")
    public void setCauseOfException(Exception value) {
        CauseOfException_BackingField_ = value;
    }
    @GetProperty("CauseOfException")

    public Exception getCauseOfException() {
        return CauseOfException_BackingField_;
    }


    static {
        Control.init(AssertErrorException.class);
    }

    public AssertErrorException() {
        // Passing the empty string makes getMessage return "" rather than null, matching the
        // AssertMessage value set on the next line.
        super("");
        setAssertMessage("");
    }

    public AssertErrorException(String msg) {
        super(msg);
        setAssertMessage(msg);
    }

    public AssertErrorException(String msg, Exception cause) {
        super(msg);
        setAssertMessage(msg);
        // The cause is kept only in the CauseOfException property; it is not passed to super, so
        // getCause does not return it.
        setCauseOfException(cause);
    }

}
