package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.ExternalData;

/**
 * Command-line side of the test runner. Only the end-of-setup entry is here.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_cmdline implements IObjectControl
{
	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_cmdline.class);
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
	 * Ends the setup of a run once the test cases are in the results block: the test case
	 * count at 8466 is brought up to the last entry that was filled (the counter at 8470 less
	 * one), so entries placed by id are all counted.
	 */
	public void mfunit_processend()
	{
		Reference results = ExternalData.getExternalData("MFU-TEST-RESULTS", 79365058, this);
		byte[] bytes = results.bytes;
		int index = results.index;
		long filled = Comp5.load64bitU(bytes, index + 8470, 8) - 1;
		if (filled > (Comp5.load32bitU(bytes, index + 8466, 4) & 0xffffffffL))
			Comp5.store32bit((int) filled, bytes, index + 8466);
	}
}
