/*
 * A COBOL program that adds counts of blocks, paragraphs, sections and statements to the base
 * program contract.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;

public interface IUncoveredProgram extends ICOBOLProgram {

    @GetProperty("BlockCount")
    int getBlockCount();

    @GetProperty("ParagraphCount")
    int getParagraphCount();

    @GetProperty("SectionCount")
    int getSectionCount();

    @GetProperty("StatementCount")
    int getStatementCount();
}
