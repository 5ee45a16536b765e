/*
 * Forwards each X'B0' call unchanged to the provider that the runtime platform returns for the
 * caller's current run unit; the provider is looked up on every call and never cached here.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

/**
 * COBOL-callable X'B0' routines, handed on to the platform's IXB0Provider.
 */
@Callable
public class XB0API extends SystemProgram {

	@Callable
	public void CBL_XB0(Reference action, Reference reserved) {
		RuntimePlatform.getXB0Provider(RunUnit.getCurrentRunUnit(this)).CBL_XB0(action, reserved);
	}

	/**
	 * Takes no arguments and returns nothing here, so any result is held by the provider.
	 */
	@Callable
	public void CBL_XB0_Result() {
		RuntimePlatform.getXB0Provider(RunUnit.getCurrentRunUnit(this)).CBL_XB0_Result();
	}
}
