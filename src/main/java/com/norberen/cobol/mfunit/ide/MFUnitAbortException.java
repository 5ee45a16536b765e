/*
 * Abort exception that carries the fixture in use, a second message and an error level alongside
 * the base message passed to MFUnitInternalException.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1=49155, value2=5124,
							value3=0)
public class MFUnitAbortException extends MFUnitInternalException {

	public String ExtraMessage = null;
	public long ErrorLevel = 0;
	//the fixture passed in at construction
	public final IMFUTestFixture CurrentFixture;
	
	static {
		Control.init(MFUnitAbortException.class);
	}
	
	public MFUnitAbortException(IMFUTestFixture _currentFixture, String _message, String _extraMessage, int _errorLevel){
		
		super(_message);
		ExtraMessage = _extraMessage;
		// The int error level widens into the long field; ExtraMessage and ErrorLevel stay public
		// and writable, while CurrentFixture is fixed.
		ErrorLevel = _errorLevel;
		CurrentFixture = _currentFixture;
	}
}
