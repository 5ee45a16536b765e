/*
 * Holds the outcome of one test case: its name, final run state, active state, return code, time
 * taken in milliseconds, and failure and error messages, all read-write. The stdout, stderr and
 * stack trace file names have only getters, so this interface can read them but not set them.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

@SuppressWarnings("all")
public  interface IMFUTestResult
{

	@SetProperty ("TestCaseName")
	public abstract void setTestCaseName (String value);
	@GetProperty ("TestCaseName")
	public abstract String getTestCaseName ();

	@SetProperty ("FinalState")
	public abstract void setFinalState (MFURunState value);
	@GetProperty ("FinalState")
	public abstract MFURunState getFinalState ();

	@SetProperty ("ActiveState")
	public abstract void setActiveState (MFUActiveState value);
	@GetProperty ("ActiveState")
	public abstract MFUActiveState getActiveState ();

	@SetProperty ("ReturnCode")
	public abstract void setReturnCode (long value);
	@GetProperty ("ReturnCode")
	public abstract long getReturnCode ();

	@GetProperty ("StdoutFilename")
	public abstract String getStdoutFilename ();

	@GetProperty ("StderrFilename")
	public abstract String getStderrFilename ();

	@GetProperty ("StackTraceFilename")
	public abstract String getStackTraceFilename ();

	/**
	 * Time is a double in milliseconds, so fractions of a millisecond can be kept.
	 */
	@SetProperty ("TimetakenInMS")
	public abstract void setTimetakenInMS (double value);
	@GetProperty ("TimetakenInMS")
	public abstract double getTimetakenInMS ();

	/**
	 * Failure and error messages are separate properties, matching the separate failed and errored
	 * counts kept by fixtures and run summaries.
	 */
	@SetProperty ("FailureMessage")
	public abstract void setFailureMessage (String value);
	@GetProperty ("FailureMessage")
	public abstract String getFailureMessage ();

	@SetProperty ("ErrorMessage")
	public abstract void setErrorMessage (String value);
	@GetProperty ("ErrorMessage")
	public abstract String getErrorMessage ();

}
