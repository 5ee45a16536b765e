/*
 * A column range on one sequenced source line, with a hit count and a covered flag; MergeSpan
 * combines it with another span.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface ICodeSpan {

	@GetProperty("SequenceNo")
	int getSequenceNo();

	@GetProperty("ColumnStart")
	int getColumnStart();

	@GetProperty("ColumnEnd")
	int getColumnEnd();

	@GetProperty("IsCovered")
	boolean getIsCovered();

	@GetProperty("HitCount")
	int getHitCount();

    void MergeSpan(ICodeSpan span);

}
