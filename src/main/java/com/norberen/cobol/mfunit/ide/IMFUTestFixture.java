/*
 * Describes one test fixture. It exposes read-only facts about where and how it runs: validity,
 * directories, file names, host, preferred trigger and 64-bit runner, character and DBCS settings,
 * API level and platform. It also exposes its test cases keyed by string, and read-write results.
 * The results mirror the run summary: a passed flag; counts of tests run, passed, failed, errored,
 * missing and skipped; and a total time.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

import java.util.Map;

@SuppressWarnings("all")
public  interface IMFUTestFixture
{

	@GetProperty ("IsValid")
	public abstract boolean getIsValid ();

	@GetProperty ("FromMFU")
	public abstract boolean getFromMFU ();

	@GetProperty ("CurrentDirectory")
	public abstract String getCurrentDirectory ();

	@GetProperty ("OutputDirectory")
	public abstract String getOutputDirectory ();

	@GetProperty ("Preferred64BitRunner")
	public abstract boolean getPreferred64BitRunner ();

	@GetProperty ("FixtureFilename")
	public abstract String getFixtureFilename ();

	@GetProperty ("MFUFileName")
	public abstract String getMFUFileName ();

	@GetProperty ("HostName")
	public abstract String getHostName ();

	@GetProperty ("PreferredTrigger")
	public abstract String getPreferredTrigger ();

	/**
	 * This is the only collection on a fixture; its values are IMFUTestCase objects, each of which
	 * can point back to a fixture through getFixture.
	 */
	@GetProperty ("TestCases")
	public abstract Map<String,IMFUTestCase> getTestCases ();

	@GetProperty ("OsiDbcsSupport")
	public abstract int getOsiDbcsSupport ();

	@GetProperty ("OsiCharCoding")
	public abstract int getOsiCharCoding ();

	@GetProperty ("HostAPILevel")
	public abstract int getHostAPILevel ();

	@GetProperty ("DownlevelAPIInUse")
	public abstract boolean getDownlevelAPIInUse ();

	@GetProperty ("Platform")
	public abstract OSPlatForm getPlatform ();

	/**
	 * From here down every property has a setter as well as a getter, so these outcome values can
	 * be written by whoever records results.
	 */
	@SetProperty ("Passed")
	public abstract void setPassed (boolean value);
	@GetProperty ("Passed")
	public abstract boolean getPassed ();

	@SetProperty ("TestsRun")
	public abstract void setTestsRun (long value);
	@GetProperty ("TestsRun")
	public abstract long getTestsRun ();

	@SetProperty ("TestsPassed")
	public abstract void setTestsPassed (long value);
	@GetProperty ("TestsPassed")
	public abstract long getTestsPassed ();

	@SetProperty ("TestsFailed")
	public abstract void setTestsFailed (long value);
	@GetProperty ("TestsFailed")
	public abstract long getTestsFailed ();

	@SetProperty ("TestsErrored")
	public abstract void setTestsErrored (long value);
	@GetProperty ("TestsErrored")
	public abstract long getTestsErrored ();

	@SetProperty ("TestsMissing")
	public abstract void setTestsMissing (long value);
	@GetProperty ("TestsMissing")
	public abstract long getTestsMissing ();

	@SetProperty ("TestsSkipped")
	public abstract void setTestsSkipped (long value);
	@GetProperty ("TestsSkipped")
	public abstract long getTestsSkipped ();

	/**
	 * The property string here is Totaltime, which differs from TestsTotalTime used for the same
	 * kind of value in the run summary.
	 */
	@SetProperty ("Totaltime")
	public abstract void setTotaltime (double value);
	@GetProperty ("Totaltime")
	public abstract double getTotaltime ();

}
