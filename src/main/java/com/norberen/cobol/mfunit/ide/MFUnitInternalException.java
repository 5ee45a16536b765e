/*
 * Checked exception that the other exceptions here extend, keeping the message in a public field
 * as well as in Exception.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

/**
 * Exception raised when an internal error occurs within MFUnit.
 */

@Charset("ASCII")
@Settings(value1=49155, value2=5124,
        value3=0)
public class MFUnitInternalException extends Exception {

	public String Message = null;
	
	static {
		Control.init(MFUnitInternalException.class);
	}
	
	public MFUnitInternalException(String _message)
	{
		super(_message);
		// Message holds its own copy of the reference, so changing it later does not change
		// getMessage().
		Message = _message;
	}

}
