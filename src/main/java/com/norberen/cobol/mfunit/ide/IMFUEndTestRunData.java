/*
 * Declares the read-write summary counters for a finished test run: fixtures run, and tests run,
 * passed, failed, errored, missing and skipped, all as long counts, plus the total time. Each
 * setter and getter pair is tied to one property name through its SetProperty and GetProperty
 * annotations.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

@SuppressWarnings("all")
public  interface IMFUEndTestRunData
{

	@SetProperty ("FixturesRun")
	public abstract void setFixturesRun (long value);
	@GetProperty ("FixturesRun")
	public abstract long getFixturesRun ();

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
	 * Total time is the only fractional value in this interface; every other property here is a
	 * whole-number count.
	 */
	@SetProperty ("TestsTotalTime")
	public abstract void setTestsTotalTime (double value);
	@GetProperty ("TestsTotalTime")
	public abstract double getTestsTotalTime ();

}
