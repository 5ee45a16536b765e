package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.runtimeservices.RunUnit;

/**
 * Holds the run unit of the current MFUnit test
 */
@Charset("ASCII")
@Settings(value1 = 0xc003,value2 = 0x1404,value3 = 0)
public class MFUTestData
{
	/**
	 * Set only in the constructor, so the run unit stays fixed for the life of this object.
	 */
	private RunUnit CurrentRunUnit_BackingField = null;

	static
	{
		Control.init(MFUTestData.class);
	}

	/**
	 * Initializes a new instance of the MFUTestData class.
	 * 
	 * @param ru the current run unit
	 */
	public MFUTestData(RunUnit ru)
	{
		this.CurrentRunUnit_BackingField = ru;
	}

	/**
	 * The current run unit
	 */
	@GetProperty("CurrentRunUnit")
	public RunUnit getCurrentRunUnit()
	{
		return this.CurrentRunUnit_BackingField;
	}
}
