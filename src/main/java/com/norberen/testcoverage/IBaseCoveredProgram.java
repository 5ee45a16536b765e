/*
 * Declares the read-only properties of a covered program: its name, offset, time stamp, source
 * location and location data, each exposed under a property name.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IBaseCoveredProgram
{
    @GetProperty("ProgramName")
	public String getProgramName();

    @GetProperty("ProgramOffset")
	public int getProgramOffset();

    @GetProperty("ProgramTimeStamp")
	public String getProgramTimeStamp();

    @GetProperty("SourceLocation")
	public ISourceLocation getSourceLocation();

    @GetProperty("ProgramLocationData")
	public IProgramLocation getProgramLocationData();
}
