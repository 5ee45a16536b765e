package com.norberen.cobol.mfunit.ide;

/**
 * How a test case gets its data: on its own, or once per row of a data source.
 */
public enum MFUTestCaseStyle
{
	Normal,
	DataDriven
}
