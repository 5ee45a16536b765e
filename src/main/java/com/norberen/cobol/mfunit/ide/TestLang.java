package com.norberen.cobol.mfunit.ide;

/**
 * Language a test case is written in.
 */
public enum TestLang
{
	CBL
}
