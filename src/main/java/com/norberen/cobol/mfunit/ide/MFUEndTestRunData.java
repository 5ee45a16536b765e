/*
 * Holds the totals reported at the end of a test run: counts of fixtures run and of tests run,
 * passed, failed, errored, missing, skipped and inconclusive, plus a total time stored as a
 * double. Each value is a private field with a paired setter and getter whose annotations name it
 * as a property. toString builds a one-line summary by reading every value back through those
 * getters. No method checks or derives one count from another, so callers must set each total
 * themselves, and a new instance reports zero for all of them.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;

@Settings(value1 = 49155, value2 = 5124, value3 = 0)
@Charset("ASCII")
public class MFUEndTestRunData extends Object implements IMFUEndTestRunData, IMFUEndTestRunData2 {

	public MFUEndTestRunData() {
	}

	static {
		// Control.init runs once, when the class is first loaded, before any constructor or
		// accessor here is used.
		Control.init(MFUEndTestRunData.class);

	}

	@Unsigned
	private long fixturesRun = 0;

	@Unsigned
	private long testsRun = 0;

	@Unsigned
	private long testsPassed = 0;

	@Unsigned
	private long testsFailed = 0;

	@Unsigned
	private long testsErrored = 0;

	@Unsigned
	private long testsMissing = 0;

	@Unsigned
	private long testsSkipped = 0;

	@Unsigned
	private long testsInconclusive = 0;

	/**
	 * Total time is the only value that is not a count; toString prints it with String.valueOf, so
	 * the default shows as 0.0 and 1.5 as 1.5.
	 */
	private double testsTotalTime = 0;;

	/**
	 * A string representing the internals of the MFUEndTestRunData object
	 * 
	 * @return a string representation of the object
	 */	
	public String toString() {
		String rv = null;
		// Each count is formatted by Helper.unsignedToString, the time by String.valueOf, and each
		// item is written as Name=value.
		rv = "FixturesRun=" + Helper.unsignedToString(getFixturesRun()) + ", " + "TestsRun="
				+ Helper.unsignedToString(getTestsRun()) + ", " + "TestsPassed=" + Helper.unsignedToString(getTestsPassed()) + ", "
				+ "TestsFailed=" + Helper.unsignedToString(getTestsFailed()) + ", " + "TestsErrored="
				+ Helper.unsignedToString(getTestsErrored()) + ", " + "TestsMissing=" + Helper.unsignedToString(getTestsMissing()) + ", "
				+ "TestsSkipped=" + Helper.unsignedToString(getTestsSkipped()) + ". " + "TestsInconclusive="
				+ Helper.unsignedToString(getTestsInconclusive()) + ", " + "TestsTotalTime="
				+ String.valueOf(getTestsTotalTime());
		return rv;
	}

	/**
	 * Setters only store their own value, so setting one total leaves every other field unchanged.
	 */
	@SetProperty("FixturesRun")
	public void setFixturesRun(long fixturesRun) {
		this.fixturesRun = fixturesRun;
	}

	@GetProperty("FixturesRun")
	public long getFixturesRun() {
		return this.fixturesRun;
	}

	@SetProperty("TestsRun")
	public void setTestsRun(long testsRun) {
		this.testsRun = testsRun;
	}

	@GetProperty("TestsRun")
	public long getTestsRun() {
		return this.testsRun;
	}

	@SetProperty("TestsPassed")
	public void setTestsPassed(long testsPassed) {
		this.testsPassed = testsPassed;
	}

	@GetProperty("TestsPassed")
	public long getTestsPassed() {
		return this.testsPassed;
	}

	@SetProperty("TestsFailed")
	public void setTestsFailed(long testsFailed) {
		this.testsFailed = testsFailed;
	}

	@GetProperty("TestsFailed")
	public long getTestsFailed() {
		return this.testsFailed;
	}

	@SetProperty("TestsErrored")
	public void setTestsErrored(long testsErrored) {
		this.testsErrored = testsErrored;
	}

	@GetProperty("TestsErrored")
	public long getTestsErrored() {
		return this.testsErrored;
	}

	@SetProperty("TestsMissing")
	public void setTestsMissing(long testsMissing) {
		this.testsMissing = testsMissing;
	}

	@GetProperty("TestsMissing")
	public long getTestsMissing() {
		return this.testsMissing;
	}

	@SetProperty("TestsSkipped")
	public void setTestsSkipped(long testsSkipped) {
		this.testsSkipped = testsSkipped;
	}

	@GetProperty("TestsSkipped")
	public long getTestsSkipped() {
		return this.testsSkipped;
	}

	@SetProperty("TestsInconclusive")
	public void setTestsInconclusive(long testsInconclusive) {
		this.testsInconclusive = testsInconclusive;
	}

	@GetProperty("TestsInconclusive")
	public long getTestsInconclusive() {
		return this.testsInconclusive;
	}

	@SetProperty("TestsTotalTime")
	public void setTestsTotalTime(double testsTotalTime) {
		this.testsTotalTime = testsTotalTime;
	}

	@GetProperty("TestsTotalTime")
	public double getTestsTotalTime() {
		return this.testsTotalTime;
	}
}
