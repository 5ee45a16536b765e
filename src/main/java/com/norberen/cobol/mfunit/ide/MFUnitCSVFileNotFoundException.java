/*
 * Internal exception that also records which file name was not found; the message goes to the base
 * class unchanged.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1=49155, value2=5124,
        value3=0)
public class MFUnitCSVFileNotFoundException extends MFUnitInternalException {

	/**
	 * Public and writable; it holds whatever file name the constructor received, null included.
	 */
	public String Filename = null;
	
	static {
		Control.init(MFUnitCSVFileNotFoundException.class);
	}
	
	public MFUnitCSVFileNotFoundException(String _filename, String _message)
	{
		super(_message);
		Filename = _filename;
	}//MFUnitCSVFileNotFoundException**************************************************
	
}//class MFUnitCSVFileNotFoundException*********************************************
