/*
 * Coverage of one source file: its location, summary and span count. WriteSpans writes spans from
 * a source file reference for either a covered or an uncovered program, and each of these has an
 * async variant that returns a Future. GetSpans reads spans back, either for a line range or all
 * at once.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

public interface ISourceFileCoverage {

	@GetProperty("SourceFile")
	ISourceLocation getSourceFile();

	@GetProperty("Summary")
	ISummary getSummary();

	@GetProperty("SpanCount")
	int getSpanCount();

	void WriteSpans(ISourceFileReference sourceFileReference, ICoveredProgram program);

	void WriteSpans(ISourceFileReference sourceFileReference, IUncoveredProgram program);

	java.util.concurrent.Future<Void> WriteSpansAsync(ISourceFileReference sourceFileReference, ICoveredProgram program);

	java.util.concurrent.Future<Void> WriteSpansAsync(ISourceFileReference sourceFileReference, IUncoveredProgram program);

	java.util.concurrent.Future<Void> WriteSpansAsync(ISourceFileCoverage sourceFileCoverage);

	List<ICodeSpan> GetSpans(int startLine, int endLine);

	List<ICodeSpan> GetAllSpans();
}
