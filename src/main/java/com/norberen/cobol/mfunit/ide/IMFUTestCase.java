/*
 * Exposes the read-only properties of one test case: its owning fixture, name, description, style,
 * skip flag, timeout in milliseconds, traits, priority, id and result, and where it is defined in
 * source and sequence files. Only getters are declared, so nothing in this interface lets a caller
 * change a test case.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;

@SuppressWarnings("all")
public  interface IMFUTestCase
{

	@GetProperty ("Fixture")
	public abstract IMFUTestFixture getFixture ();

	@GetProperty ("SkipTest")
	public abstract boolean getSkipTest ();

	@GetProperty ("Style")
	public abstract MFUTestCaseStyle getStyle ();

	@GetProperty ("TestCaseName")
	public abstract String getTestCaseName ();

	@GetProperty ("Description")
	public abstract String getDescription ();

	@GetProperty ("TimeoutInMS")
	public abstract double getTimeoutInMS ();

	@GetProperty ("Traits")
	public abstract String getTraits ();

	@GetProperty ("SourceFilename")
	public abstract String getSourceFilename ();

	@GetProperty ("SourceLineNumber")
	public abstract long getSourceLineNumber ();

	@GetProperty ("SourceSeqFilename")
	public abstract String getSourceSeqFilename ();

	@GetProperty ("SequenceLineNumber")
	public abstract long getSequenceLineNumber ();

	@GetProperty ("Id")
	public abstract long getId ();

	@GetProperty ("Result")
	public abstract MFUTestResult getResult ();

	@GetProperty ("Priority")
	public abstract long getPriority ();

}
