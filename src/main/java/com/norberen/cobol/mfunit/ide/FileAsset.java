package com.norberen.cobol.mfunit.ide;

/**
 * Files a test case run leaves behind (see IMFUEvents.TestCaseFileAsset).
 */
public enum FileAsset
{
	StdOut,
	StdErr,
	StackTrace
}
