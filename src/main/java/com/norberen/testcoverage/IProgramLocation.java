/*
 * A program's path and name, used as the key in program location maps.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IProgramLocation {
	@GetProperty("ProgramPath")
	public String getProgramPath();

	@GetProperty("ProgramName")
	public String getProgramName();
}
