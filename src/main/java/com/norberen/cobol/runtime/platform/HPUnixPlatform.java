/*
 * Unix platform variant built on BaseUnixPlatform whose isDrive64Enabled answers false for every
 * path.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.runtime.core.IRuntimePlatform;

/**
 * @frozen
 */
public class HPUnixPlatform extends BaseUnixPlatform implements IRuntimePlatform {

	public boolean isDrive64Enabled(String path) {
		return false;
	}

}
