/*
 * Declares a program summary's full summary, its list of per-source summaries, and extra summaries
 * selected by a key-values string.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

public interface IBaseProgramSummary
{
    @GetProperty("FullSummary")
	public ISummary getFullSummary();

    @GetProperty("SourceSummaries")
	public List<ISummary> getSourceSummaries();

	List<ISummary> getExtraSummaries(String keyValues);
}
