package com.norberen.testcoverage;

import com.norberen.cobol.program.Reference;

/**
 * The layout differs from ICoverageFileAccess. Headers, source records and function records are
 * located by index, taken from the summary record or the program header. String and statement
 * streams need both a program offset from the source record and a record offset from a span or
 * function record. Records must therefore be read top down: file header, summary, program header,
 * then source record, before any stream can be located.
 */
public interface IPLICoverageFileAccess extends IFileAccess {

	/**
	 * @param buffer - Reference cobolcommon.cb.P.fileHeader
	 */
	void ReadFileHeader(Reference buffer);

	/**
	 * The version comes back as a plain int, with no status code to check, unlike the IFileAccess
	 * operations.
	 */
	int GetCoverageVersion();

	/**
	 * @param buffer - Reference cobolcommon.cb.P.fileHeader
	 */
	void WriteHeader(Reference buffer);

	/**
	 * @param programIndex - the index of the program in the summary file. this is found in the cobolcommon.cb.P.summaryRecord
	 * @param programHeader - reference cobolcommon.cb.P.programHeader
	 */
	void ReadProgramHeader(int programIndex, Reference programHeader);

	/**
	 * @param programIndex - the index of the program in the summary file. this is found in the cobolcommon.cb.P.summaryRecord
	 * @param programHeader - reference cobolcommon.cb.P.programHeader
	 */
	void WriteProgramHeader(int programIndex, Reference programHeader);

	/**
	 * @param sourceRecordIndex - the index of the source record for the program. this is found in the cobolcommon.cb.P.programHeader
	 * @param sourceRecord - reference cobolcommon.cb.P.sourceRecord
	 */
	void ReadSourceHeader(int sourceRecordIndex, Reference sourceRecord);

	/**
	 * @param sourceRecordIndex - the index of the source record for the program. this is found in the cobolcommon.cb.P.programHeader
	 * @param sourceRecord - reference cobolcommon.cb.P.sourceRecord
	 */
	void WriteSourceHeader(int sourceRecordIndex, Reference sourceRecord);

	/**
	 * @param functionRecordIndex - the index of the function record for the program. this is found in the cobolcommon.cb.P.programHeader
	 * @param functionRecord - reference cobolcommon.cb.P.functionRecord
	 */
	void ReadFunctionRecord(int functionRecordIndex, Reference functionRecord);

	/**
	 * @param functionRecordIndex - the index of the function record for the program. this is found in the cobolcommon.cb.P.programHeader
	 * @param functionRecord - reference cobolcommon.cb.P.functionRecord
	 */
	void WriteFunctionRecord(int functionRecordIndex, String functionRecord);

	/**
	 * @param programOffset; - the offset of the program result stream block. this is found in the cobolcommon.cb.tc.sourceRecord
	 * @param recordOffset; - the offset of the spans programHeader etc. this is found in the cobolcommon.cb.tc.spanRecord OR cobolcommon.cb.tc.functionRecord
	 */
	Reference ReadStringStream(int programOffset, int recordOffset);

	/**
	 * @param programOffset; - the offset of the program result stream block. this is found in the cobolcommon.cb.tc.sourceRecord
	 * @param recordOffset; - the offset of the spans programHeader etc. this is found in the cobolcommon.cb.tc.spanRecord OR cobolcommon.cb.tc.functionRecord
	 */
	void WriteStringStream(int programOffset, int recordOffset, Reference resultBlock);

	/**
	 * @param programOffset; - the offset of the program result stream block. this is found in the cobolcommon.cb.tc.sourceRecord
	 * @param recordOffset; - the offset of the spans programHeader etc. this is found in the cobolcommon.cb.tc.spanRecord OR cobolcommon.cb.tc.functionRecord
	 */
	Reference ReadStatementStream(int programOffset, int recordOffset);

	/**
	 * @param programOffset; - the offset of the program result stream block. this is found in the cobolcommon.cb.tc.sourceRecord
	 * @param recordOffset; - the offset of the spans programHeader etc. this is found in the cobolcommon.cb.tc.spanRecord OR cobolcommon.cb.tc.functionRecord
	 */
	void WriteStatementStream(int programOffset, int recordOffset, Reference STMTBlock);
}
