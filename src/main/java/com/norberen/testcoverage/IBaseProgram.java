/*
 * Declares a program whose summary type is set by the implementer, bounded by IBaseProgramSummary.
 * It carries name, cache-state and location properties, plus methods to fetch or clear the
 * summary.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IBaseProgram<GenericProgramSummary extends IBaseProgramSummary>
{
    @GetProperty("ProgramName")
	public String getProgramName();

    @GetProperty("CachedSummary")
	public GenericProgramSummary getCachedSummary_2();

    @GetProperty("IsCached")
	public boolean getIsCached();

    @GetProperty("SourceLocation")
	ISourceLocation getSourceLocation();

    @GetProperty("ProgramLocationData")
	public IProgramLocation getProgramLocationData();

	public void clearSummary();

	public GenericProgramSummary getSummary_2();
}
