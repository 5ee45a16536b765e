/*
 * Abort exception for a missing test case, whose name travels as the extra message.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1=49155, value2=5124,
							value3=0)
public class MFUnitTestCaseNotFoundException extends MFUnitAbortException {

	public String TestCaseNotFound = null;
	
	static {
		Control.init(MFUnitTestCaseNotFoundException.class);
	}
	
	public MFUnitTestCaseNotFoundException(IMFUTestFixture _currentFixture, String _message, String _extraMessage, int _errorLevel){
		
		super(_currentFixture, _message, _extraMessage, _errorLevel);
		// The same value lands in both ExtraMessage and TestCaseNotFound; later writes to one do
		// not change the other.
		TestCaseNotFound = _extraMessage;
	}

}
