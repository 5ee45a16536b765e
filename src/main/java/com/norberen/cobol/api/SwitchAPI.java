/*
 * Sets and reads COBOL switches in the current run unit's Switches. Both calls return 0 on success
 * and 1 when the switch number raises IndexOutOfBoundsException.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;

@Callable
@SuppressWarnings("unused")
public class SwitchAPI extends SystemProgram
{
	@Callable
	public int CBL_SET_COBOL_SWITCH(int switchNo, int switchValue)
	{
		try
		{
			RunUnit ru = RunUnit.getCurrentRunUnit(this);
			ru.Switches.setCobolSwitch(switchNo,switchValue);
			return 0;
		}
		catch(IndexOutOfBoundsException e)
		{
			return 1;
		}
	}

	@Callable
	public int CBL_GET_COBOL_SWITCH(int switchNo, Reference switchValue)
	{
		try
		{
			RunUnit ru = RunUnit.getCurrentRunUnit(this);
			// The switch value is written to the first byte of switchValue.
			switchValue.putByte(0, ru.Switches.getCobolSwitch(switchNo));
			return 0;
		}
		catch(IndexOutOfBoundsException e)
		{
			return 1;
		}
	}
}
