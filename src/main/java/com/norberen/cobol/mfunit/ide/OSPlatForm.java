package com.norberen.cobol.mfunit.ide;

/**
 * Platform a fixture was built for.
 */
public enum OSPlatForm
{
	Windows,
	Unix
}
