/*
 * Adds a read-only TestCaseNameFromCDI2 string property to a test case.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;

@SuppressWarnings("all")
public  interface IMFUTestCase6
{

	@GetProperty ("TestCaseNameFromCDI2")
	public abstract String getTestCaseNameFromCDI2 ();

}
