package com.norberen.cobol.mfunit.ide;

/**
 * Kind of a test case.
 */
public enum TestType
{
	DefaultType
}
