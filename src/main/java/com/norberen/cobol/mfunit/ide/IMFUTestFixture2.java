/*
 * Adds a read-write inconclusive test count to a fixture, matching the one that
 * IMFUEndTestRunData2 adds to the run summary.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

@SuppressWarnings("all")
public  interface IMFUTestFixture2
{

	@SetProperty ("TestsInconclusive")
	public abstract void setTestsInconclusive (long value);
	@GetProperty ("TestsInconclusive")
	public abstract long getTestsInconclusive ();

}
