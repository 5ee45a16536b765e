/*
 * A copybook's source file reference, plus the line after the copy.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface ICopyFileReference extends ISourceFileReference {

	@GetProperty("NextLineAfterCopy")
	int getNextLineAfterCopy();
}
