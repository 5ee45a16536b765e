/*
 * COBOL source file reference that adds a block range, a raw start line and the parent program, an
 * Intersects test against another reference, and culling of nested copy files with an IDY reader.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

public interface ISourceFileReference extends IBaseSourceFileReference {

	@GetProperty("StartBlock")
	int getStartBlock();

	@GetProperty("EndBlock")
	int getEndBlock();

	@GetProperty("StartLineRaw")
	int getStartLineRaw();

	@GetProperty("ParentProgram")
	ICOBOLProgram getParentProgram();

	boolean Intersects(ISourceFileReference other);

	List<ISourceFileReference> CullNestedCopyFiles(List<ICopyFileReference> copybooks, IIDYReader idyReader);
}
