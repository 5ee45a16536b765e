package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

/**
 * The four GetCoverageBlocks overloads differ by program kind and by whether an IIDYReader is
 * passed. The reader versions expect it to be open already, so the caller owns opening and closing
 * it. A null program argument is ambiguous between the overloads without a cast. GetCodeSpans
 * comes in the same way, with and without a start line and a reader. MergeAllSourceCoverage covers
 * both program kinds, while MergeCoveredSources and MergeUncoveredSources each handle only one.
 */
public interface ITestCoverage extends IBaseTestCoverage {

	/// Handle onto the coverage file opened with the LoadTCBinary method
	@GetProperty("CoverageFile")
	ICoverageFileAccess getCoverageFile();

    /**
     * Lists covered programs only; uncovered ones are exposed separately through
     * UncoveredPrograms.
     */
    @GetProperty("ProgramList")
    List<ICoveredProgram> getProgramList();

    /**
     * Read-only list; collections are added through AddCollection and AddCollections.
     * IsProgramPartOfKnownCollections consults these collections to decide whether an uncovered
     * program is loaded.
     */
    @GetProperty("KnownCollections")
    List<String> getKnownCollections();

	/**
	 * Map unmapped program objects
	 */
	void MapPrograms(java.util.Map<String, String> programLocations);
	/**
	 * Map program locations to IDYs
	 */
	void MapProgramLocations(java.util.Map<IProgramLocation, String> coveredIDYLocations);

	/**
	 * Writes the coverage blocks for the program, and the source file reference of the code blocks lines are located on, to a list of
	 * code block model objects
	 * @param program The covered program to parse
	 * @param startLine The start line of the source file
	 * @param endLine The end line of the source file
	 * @return the coverage blocks
	 */
	List<ICoverageBlock> GetCoverageBlocks(ICoveredProgram program, int startLine, int endLine);

	/**
	 *  Writes the coverage blocks for the program, and the source file reference of the code blocks lines are located on, to a list of
	 * code block model objects
	 * @param program The uncovered program to parse
	 * @param startLine The start line of the source file
	 * @param endLine The end line of the source file
	 * @param idyReader The idy reader, assumed to be open by the caller
	 * @return the coverage blocks
	 */
	List<ICoverageBlock> GetCoverageBlocks(IUncoveredProgram program, int startLine, int endLine, IIDYReader idyReader);

	/**
	 * Writes the coverage blocks for the program, and the source file reference of the code blocks lines are located on, to a list of
	 * code block model objects
	 * @param program The covered program to parse
	 * @param startLine The start line of the source file
	 * @param endLine The end line of the source file
	 * @param idyReader The idy reader, assumed to be open by the caller
	 * @return the coverage blocks
	 */
	List<ICoverageBlock> GetCoverageBlocks(ICoveredProgram program, int startLine, int endLine, IIDYReader idyReader);

	/**
	 *  Writes the coverage blocks for the program, and the source file reference of the code blocks lines are located on, to a list of
	 * code block model objects
	 * @param program The uncovered program to parse
	 * @param startLine The start line of the source file
	 * @param endLine The end line of the source file
	 * @return the coverage blocks
	 */
	List<ICoverageBlock> GetCoverageBlocks(IUncoveredProgram program, int startLine, int endLine);

	/**         
	 * @param blocksIn List of block coverage objects to be used
	 * @return A new list of generated code spans
	 */
	List<ICodeSpan> GetCodeSpans(java.util.List<ICoverageBlock> blocksIn);

	/**         
	 * @param coverageBlock The coverage block object to be used
	 * @return A new list of generated code spans
	 */
	List<ICodeSpan> GetCodeSpans(ICoverageBlock coverageBlock);

	/**         
	 * @param blocksIn List of block coverage objects to be used
	 * @return A new list of generated code spans
	 */
	List<ICodeSpan> GetCodeSpans(java.util.List<ICoverageBlock> blocksIn, int startLine);

	/**         
	 * @param coverageBlock The coverage block object to be used
	 * @return A new list of generated code spans
	 */
	List<ICodeSpan> GetCodeSpans(ICoverageBlock coverageBlock, int startLine);

	/**         
	 * @param blocksIn List of block coverage objects to be used
	 * @return A new list of generated code spans
	 */
	List<ICodeSpan> GetCodeSpans(java.util.List<ICoverageBlock> blocksIn, int startLine, IIDYReader idyReader);

	/**         
	 * @param coverageBlock The coverage block object to be used
	 * @return A new list of generated code spans
	 */
	List<ICodeSpan> GetCodeSpans(ICoverageBlock coverageBlock, int startLine, IIDYReader idyReader);

	/**
	 * Merges the source file coverage for covered and uncovered programs
	 */
	void MergeAllSourceCoverage();

	/**
	 * Merge all covered program coverage objects with source file coverage in the test coverage program list,
	 * Note: this does not do any merging on uncovered programs
	 */
	void MergeCoveredSources();

	/**
	 * Merge the uncovered program coverage objects with source file coverage in the test coverage program list,
	 * Note: this does not do any merging on covered programs
	 */
	void MergeUncoveredSources();

	/**
	 * Check for newly added Uncovered Programs in the given path - any IDY files in a given directory will be checked against the loaded TC coverage
	 */
	boolean CheckDirForNewUncoveredPrograms(String idyFileDir);

	/**
	 * Recursive variant of CheckDirForNewUncoveredPrograms, with no async counterpart in
	 * IBaseTestCoverage.
	 */
	boolean CheckDirRecursiveForNewUncoveredPrograms(String idyFileDir);
	/**
	 * Check for newly added Uncovered Programs from the given path - any IDY file will be checked against the loaded TC coverage
	 */
	boolean CheckIDYForNewUncoveredProgram(String idyFile);

	/**
	 * Is Program part of the covered and uncovered program collections checked as this will determine whether or not to load uncovered program
	 */
	boolean IsProgramPartOfKnownCollections(String programFile);

	/**
	 * Check whether or not the passed in program is covered in the list of covered programs, this can be used to determine if an uncovered
	 * program exists on disk (i.e. a compiled IDY file) and we require a static coverage parse
	 */
	boolean IsProgramCovered(String programFile);

	/**
	 * Add new collections
	 */
	void AddCollections(List<String> collections);

	/**
	 * Add a new collection
	 */
	void AddCollection(String collection);
}
