/*
 * A PLI source file reference that links up to its parent program and parent source file, and
 * carries its own coverage and reference name.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IPLISourceFileReference extends IBaseSourceFileReference {
	@GetProperty("ParentProgram")
	IPLICoveredProgram getParentProgram();

	@GetProperty("ParentSourceFile")
	IPLISourceFileReference getParentSourceFile();

	@GetProperty("SourceFileCoverage")
	ISourceFileCoverage getSourceFileCoverage();

	@GetProperty("ReferenceName")
	String getReferenceName();
}
