package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

public interface ISummary {
	@GetProperty("SummaryName")
	String getSummaryName();

	@GetProperty("SummarySeqNo")
	int getSummarySeqNo();

	/**
	 * Number of blocks hit based on the block count within this summary
	 **/
	@GetProperty("BlocksCovered")
	int getBlocksCovered();

	/** Block Count */
	@GetProperty("BlocksTotal")
	int getBlocksTotal();

	/**
	 * Number of lines hit based on the line count within this summary
	 **/
	@GetProperty("LinesCovered")
	int getLinesCovered();

	/** Line Count */
	@GetProperty("LinesTotal")
	int getLinesTotal();

	/**
	 * SourceFile is writable and typed as the base reference, so both COBOL and PL/I references
	 * fit.
	 */
	@GetProperty("SourceFile")
	IBaseSourceFileReference getSourceFile();
	@SetProperty("SourceFile")
	void setSourceFile(IBaseSourceFileReference value);

	/**
	 * Merges into this instance and returns nothing; no new summary is produced.
	 */
	void MergeSummary(com.norberen.testcoverage.ISummary sourceSummary);
}
