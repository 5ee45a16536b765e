/*
 * A source file's path and short name, with its start line, end line and length.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

/**
 * Interface specification for the SourceLocation class
 */

public interface ISourceLocation {

	@GetProperty("SourceLineStart")
	int getSourceLineStart();

	@GetProperty("SourceLineEnd")
	int getSourceLineEnd();

	@GetProperty("SourceLength")
	int getSourceLength();

	@GetProperty("SourcePath")
	String getSourcePath();

	@GetProperty("ShortName")
	String getShortName();
}
