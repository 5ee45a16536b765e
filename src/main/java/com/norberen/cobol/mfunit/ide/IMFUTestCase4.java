/*
 * Adds a read-only property giving the test case's type as a TestType value.
 */
package com.norberen.cobol.mfunit.ide;

import com.norberen.cobol.info.GetProperty;

@SuppressWarnings("all")
public  interface IMFUTestCase4
{

	@GetProperty ("TestType")
	public abstract TestType getTestType ();

}
