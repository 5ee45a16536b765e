package com.norberen.cobol.mfunit.ide;

/**
 * Outcome of a test case; NeitherPassedOrFailed until it has run.
 */
public enum MFURunState
{
	NeitherPassedOrFailed,
	Passed,
	Failed,
	Errored,
	Inconclusive
}
