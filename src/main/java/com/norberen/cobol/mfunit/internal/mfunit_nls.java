package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

/**
 * Text helpers of the unit-test framework.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_nls implements IObjectControl
{
	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_nls.class);
	}

	public void set__MF_CONTROL(ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return _MF_control;
	}

	/**
	 * Length of a fixed-width field without its trailing spaces and low-values, found by
	 * scanning from the end; 0 for a blank field.
	 */
	public long mfunit_getlen_rev(Reference field, long length)
	{
		int len = (int) length;
		while (len > 0)
		{
			byte b = field.bytes[field.index + len - 1];
			if (b != (byte) ' ' && b != 0)
				break;
			len--;
		}
		return len;
	}
}
