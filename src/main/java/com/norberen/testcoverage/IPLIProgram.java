/*
 * PLI counterpart of the COBOL program contract, typed by IPLIProgramSummary. It exposes its
 * owner, source coverage, and function and source references, and ReadCoverageInfoFromFile reads
 * from a PLI coverage file.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

public interface IPLIProgram extends IBaseProgram<IPLIProgramSummary> {

	@GetProperty("Owner")
	IPLITestCoverage getOwner();

	@GetProperty("SourceCoverage")
	List<ISourceFileCoverage> getSourceCoverage();

	@GetProperty("FunctionList")
	List<IPLISourceFileReference> getFunctionList();

	@GetProperty("SourceList")
	List<IPLISourceFileReference> getSourceList();

	void ReadCoverageInfoFromFile(IPLICoverageFileAccess coverageFile);

	IPLIProgramSummary getSummary();
}
