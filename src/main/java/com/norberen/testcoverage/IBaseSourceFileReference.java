/*
 * Describes a referenced line range in a source file: its start and end lines, file path, short
 * name and source location.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IBaseSourceFileReference {
	@GetProperty("StartLine")
	public int getStartLine();

	@GetProperty("EndLine")
	public int getEndLine();

	@GetProperty("FilePath")
	public String getFilePath();

	@GetProperty("ShortName")
	public String getShortName();

	@GetProperty("SourceLocation")
	public ISourceLocation getSourceLocation();

}
