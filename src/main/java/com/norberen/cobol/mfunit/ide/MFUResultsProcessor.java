package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.mfunit.internal.mfunit_nat2res;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.runtimeservices.RunUnit;

import java.util.Map;

/**
 * Provides methods for processing MFUnit results files.
 *
 */
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
@Charset("ASCII")
public class MFUResultsProcessor {
	static {
		Control.init(MFUResultsProcessor.class);

	}

	/**
	 * Process an MFUnit Results File to create a lookup of the test results.
	 * 
	 * @param tcFilename the results file to process
	 * @return a lookup of test results.
	 */
	public static Map<String, MFUTestResult> GetTestResultsFromResultsFile(String tcFilename) {
		Map<String, MFUTestResult> rv = null;
		mfunit_nat2res r = null;
		// A fresh run unit is used per call and always stopped in the finally block, even if
		// opening or processing the results file throws.
		RunUnit ru = new RunUnit();
		try {
			r = (mfunit_nat2res) ru.GetInstance(mfunit_nat2res.class, true);
			rv = r.mfunit_nat2res(tcFilename);
		} finally {
			ru.StopRun();
		}
		return rv;
	}

}
