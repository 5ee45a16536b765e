package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

/**
 * Adds per-function summaries, where COBOL summaries list paragraphs and sections instead.
 */
public interface IPLIProgramSummary extends IBaseProgramSummary {

	/**
	 * List of function level coverage summaries
	 */
	@GetProperty("FunctionSummaries")
	List<ISummary> getFunctionSummaries();

}
