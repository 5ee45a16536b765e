/*
 * Coverage summary of a COBOL program: a procedure-level summary, paragraph and section summaries
 * with their counts, and a lookup from a summary reference to its source location.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.user_references.com.norberen.testcoverage.ISummaryRef;

import java.util.List;

public interface IProgramSummary extends IBaseProgramSummary {

	/** This object as summary object */
	@GetProperty("ProcedureSummary")
	com.norberen.testcoverage.ISummary getProcedureSummary();

	@GetProperty("ParagraphCount")
	int getParagraphCount();

	@GetProperty("ParagraphSummaries")
	List<ISummary> getParagraphSummaries();

	@GetProperty("SectionCount")
	int getSectionCount();

	@GetProperty("SectionSummaries")
	List<ISummary> getSectionSummaries();

	ISourceLocation GetSummaryLocation(ISummaryRef summary);
}
