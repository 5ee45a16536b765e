/*
 * Checked exception that carries a configuration problem's message, file name and line number as
 * public fields; the message is also passed to Exception.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Control;

@SuppressWarnings("all")
@Charset ("ASCII")
@Settings (value1 = 49155 , value2 = 5124 , value3 = 0 )
public  class
MFUConfigurationError
extends
java.lang.Exception
{

	public String Message = null;

	public String Filename = null;

	// @Unsigned marks the int line number; the constructor copies the int argument exactly as
	// given.
	public @Unsigned int LineNumber = 0;

	static
	{
		Control.init(MFUConfigurationError.class);
	}

	public MFUConfigurationError (String _Message,  String _Filename,  int _LineNumber )
	{
		super(_Message);

		Message = _Message;
		Filename = _Filename;
		LineNumber = _LineNumber;
	}


}
