package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

/**
 * Matches ignores the owning TestCoverage, so equal programs from different loads still match.
 */
public interface ICoveredProgram extends ICOBOLProgram, IBaseCoveredProgram {

    @GetProperty("ProgramName")
    @Override
    String getProgramName();

    @GetProperty("SourceLocation")
    @Override
    ISourceLocation getSourceLocation();

    @GetProperty("ProgramLocationData")
    @Override
    IProgramLocation getProgramLocationData();

    /**
     * Check that the two ICoveredProgram instances match (this check ignores the Owning TestCoverage)
     * @param program The program to match with
     * @return true if the programs are matching
     */
    public boolean Matches(ICoveredProgram program);

}
