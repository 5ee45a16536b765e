package com.norberen.cobol.mfunit.ide;

/**
 * Where a test case stands in a run.
 */
public enum MFUActiveState
{
	Prepared,
	Running,
	Completed,
	Skipped
}
