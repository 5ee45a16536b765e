/*
 * Opens the named .mfu file and passes the reader to mfunit_nm_getfixstream.readFixture, which
 * builds the fixture; the reader is closed once parsing ends, and a failure to open becomes an
 * MFUConfigurationError naming the file.
 */
package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.ide.IMFUTestFixture;
import com.norberen.cobol.mfunit.ide.MFUConfigurationError;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a test fixture from an .mfu file (the layout is described in mfunit_nm_getfixstream).
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_nm_getfixture implements IObjectControl
{
	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_nm_getfixture.class);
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
	 * @param fromMFU whether the fixture is marked as read from an .mfu file
	 */
	public IMFUTestFixture mfunit_nm_getfixture(String mfuFilename, boolean fromMFU)
	{
		// The try-with-resources closes the reader even when readFixture throws; FileReader
		// decodes with the platform default charset.
		try (BufferedReader reader = new BufferedReader(new FileReader(mfuFilename)))
		{
			return mfunit_nm_getfixstream.readFixture(reader, fromMFU, mfuFilename);
		}
		catch (IOException e)
		{
			// Read errors are turned into MFUConfigurationError inside readFixture, so only
			// failures to open or close the file reach here.
			throw rethrow(new MFUConfigurationError("Error opening file (" + mfuFilename + ")", mfuFilename, 0));
		}
	}

	/**
	 * The cast to an inferred type parameter lets any Throwable leave without a throws clause; the
	 * return type lets callers write throw rethrow(...) so the compiler sees the branch end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
