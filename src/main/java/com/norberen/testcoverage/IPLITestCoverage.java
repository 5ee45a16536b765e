package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

import java.util.List;

/**
 * Interface specification for the TestCoverage class
 */
public interface IPLITestCoverage extends IBaseTestCoverage {

    /** Handle to the file opened for reading via LoadTCBinary */
    @GetProperty("CoverageFile")
    IPLICoverageFileAccess getCoverageFile();

    /** List of loaded programs in this test coverage object */
    @GetProperty("ProgramList")
    List<IPLICoveredProgram> getProgramList();

    /**
     * This only works for linear layouts and will return blocks after or equal the start line and before the end line. Paragraphs and Copybooks will be skipped.
     *
     * @param functionName The name of the function to find blocks that fall between between the start-end lines
     * @param startLine    The start line to use to match blocks that for which the summary target data falls within or equal this line
     * @param endLine      The end line to use to match blocks that for which the summary target data lies before
     * @return the code spans for the individual blocks
     */
    List<ICodeSpan> GetSpans(IPLICoveredProgram program, String functionName, int startLine, int endLine);

}
