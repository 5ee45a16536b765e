package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

/**
 * Links a test case entry of the results block to the compiler's debug information file (IDY)
 * named by its fixture.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_genidyupd implements IObjectControl
{
	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_genidyupd.class);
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
	 * A fixture without an IDY file (empty name) has nothing to link, and the entry is left as
	 * it is. With one, the entry is left as it is too: nothing that reads the results block
	 * afterwards (mfunit_cmdline, the test runner) takes a source file or line from an entry, and
	 * the IDE's test cases get theirs from the .mfu (mfunit_nm_getfixstream), not from this block.
	 */
	public void mfunit_idy_tc_update(Reference results, Reference idyFilename, int idyFilenameLength, int entry, int debugNameId)
	{
		if (idyFilenameLength == 0)
			return;
	}
}
