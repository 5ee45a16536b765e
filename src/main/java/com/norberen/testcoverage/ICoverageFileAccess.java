package com.norberen.testcoverage;

import com.norberen.cobol.program.Reference;

/**
 * Adds header and result-stream access on top of IFileAccess. Program headers and result streams
 * are located by offsets stored in other records of the same file. A caller therefore needs the
 * summary record before it can address a program header, and the result record before reading a
 * result stream.
 */
public interface ICoverageFileAccess extends IFileAccess {
    /**
     * @param header - Reference cobolcommon.cb.fileHeader
     */
    void ReadFileHeader(Reference header);

    /**
     * @param header - Reference cobolcommon.cb.fileHeader
     */
    void WriteFileHeader(Reference header);

    /**
     * @param programOffset; - the offset of the program in the file. this is found in the cobolcommon.cb.tc.summaryRecord
     * @param header         - reference cobolcommon.cb.tc.programHeader
     */
    void ReadProgramHeader(int programOffset, Reference header);

    /**
     * @param programOffset; - the offset of the program in the file. this is found in the cobolcommon.cb.tc.summaryRecord
     * @param header         - reference cobolcommon.cb.tc.programHeader
     */
    void WriteProgramHeader(int programOffset, Reference header);

    /**
     * @param resultOffset; - the offset of the program result stream increment. this is found in the cobolcommon.cb.tc.resultRecord
     * @param resultSize; - the size of the program result stream increment. this is found in the cobolcommon.cb.tc.resultRecord
     */
    Reference ReadResultStream(int resultOffset, int resultSize);

    /**
     * @param resultOffset; - the offset of the program result stream increment. this is found in the cobolcommon.cb.tc.resultRecord
     * @param resultSize; - the size of the program result stream increment. this is found in the cobolcommon.cb.tc.resultRecord
     */
    void WriteResultStream(int resultOffset, int resultSize, Reference result);

}
