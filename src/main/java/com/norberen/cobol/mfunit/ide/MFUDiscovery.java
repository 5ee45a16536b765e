package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.internal.mfunit_nm_getfixstream;
import com.norberen.cobol.mfunit.internal.mfunit_nm_getfixture;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.runtimeservices.RunUnit;

import java.io.BufferedReader;

/**
 * Provides functions to extract fixtures and their associated tests.
 * 
 */
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
@Charset("ASCII")
public class MFUDiscovery {

	static {
		Control.init(MFUDiscovery.class);

	}

	/**
	 * Retrieve the Fixture from the specified MFU File
	 * 
	 * @param tcFilename
	 *            The File to Extract from
	 * @return The fixture that was retrieved
	 */
	public static IMFUTestFixture GetFixtureFromMFUFile(String tcFilename) {
		IMFUTestFixture rv = null;
		mfunit_nm_getfixture getFixture = null;
		// Each call gets its own run unit, and the finally block stops it even when creating the
		// instance or reading the fixture throws; the exception still reaches the caller.
		RunUnit ru = new RunUnit();
		try {
			getFixture = (mfunit_nm_getfixture) ru.GetInstance(mfunit_nm_getfixture.class, true);
			rv = getFixture.mfunit_nm_getfixture(tcFilename, true);
		} finally {

			ru.StopRun();
		}
		return rv;
	}

	/**
	 * Retrieve the Fixture from the specified MFU Stream
	 * 
	 * @param stream
	 *            The stream to extract from
	 * @return The fixture read from the Stream
	 */
	public static IMFUTestFixture GetFixtureFromStream(BufferedReader stream) {
		IMFUTestFixture rv = null;
		mfunit_nm_getfixstream getFixture = null;
		RunUnit ru = new RunUnit();
		try {
			getFixture = (mfunit_nm_getfixstream) ru.GetInstance(mfunit_nm_getfixstream.class, true);
			// The caller keeps ownership of the stream; this method does not close it.
			rv = getFixture.mfunit_nm_getfixstream(stream);
		} finally {

			ru.StopRun();
		}
		return rv;
	}
}
