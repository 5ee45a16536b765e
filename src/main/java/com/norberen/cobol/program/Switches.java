package com.norberen.cobol.program;

import com.norberen.cobol.api.SniAPI;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Runtime support for various CBL_ functions used to access program switches.
 * These can be in SYS$SWITCH and SYS$SNI. Switch numbers of 26 or more are ignored
 * for SYS$SWITCH.
 */
public class Switches {
	private static SniAPI sniAPI = null;
	
	/**
	 * Return whether the switch is on or off in SYS$SWITCH.
	 * 
	 * @param switchNumber The switch number, below 26.
	 * @param program The invoking program.
	 * @return true if the switch is on, else false.
	 */
	public static boolean getSwitch(int switchNumber, IObjectControl program) {
		// Numbers of 26 or more read as off and are never passed to the run unit.
		if (switchNumber < 26 && RunUnit.getCurrentRunUnit(program).Switches.getCobolSwitch(switchNumber) != 0)
			return true;
		return false;
	}

	/**
	 * Set a switch in SYS$SWITCH to ON.
	 * 
	 * @param switchNumber The switch number, below 26.
	 * @param program The invoking program.
	 */
	public static void setSwitch(int switchNumber, IObjectControl program) {
		// Numbers of 26 or more are ignored.
		if (switchNumber < 26)
			RunUnit.getCurrentRunUnit(program).Switches.setCobolSwitch(switchNumber, 1);
	}
	
	/**
	 * Set a switch in SYS$SWITCH to OFF.
	 * 
	 * @param switchNumber The switch number, below 26.
	 * @param program The invoking program.
	 */
	public static void unsetSwitch(int switchNumber, IObjectControl program) {
		if (switchNumber < 26)
			RunUnit.getCurrentRunUnit(program).Switches.setCobolSwitch(switchNumber, 0);
	}

	/**
	 * Return whether the switch is on or off in SYS$SNI.
	 * 
	 * @param switchNumber The switch number.
	 * @param program The invoking program.
	 * @return true if the switch is on, else false.
	 */
	public static boolean getSwitchSni(int switchNumber, IObjectControl program) {
		Reference sniswitchvalue = new Reference(1);
		
		// Reads as on only when the call returns 0 and the returned byte is non-zero; any failure
		// reads as off.
		if (getSniAPI(program).CBL_SNI_GET_SWITCH(switchNumber, sniswitchvalue) == 0 && sniswitchvalue.getByte(0) != 0)
			return true;
		return false;
	}

	/**
	 * Set a switch in SYS$SNI to ON.
	 * 
	 * @param switchNumber The switch number.
	 * @param program The invoking program.
	 */
	public static void setSwitchSni(int switchNumber, IObjectControl program) {
		// The call's return code is ignored.
		getSniAPI(program).CBL_SNI_SET_SWITCH(switchNumber, 1);
	}

	/**
	 * Set a switch in SYS$SNI to OFF.
	 * 
	 * @param switchNumber The switch number.
	 * @param program The invoking program.
	 */
	public static void unsetSwitchSni(int switchNumber, IObjectControl program) {
		getSniAPI(program).CBL_SNI_SET_SWITCH(switchNumber, 0);
	}

	static SniAPI getSniAPI(IObjectControl program) {
		// Loaded once, with the program of the first call, and shared by all later calls whatever
		// program they pass.
		if (sniAPI == null)
			sniAPI = (SniAPI) Control.load(SniAPI.class, program);
		return sniAPI;
	}
	
}
