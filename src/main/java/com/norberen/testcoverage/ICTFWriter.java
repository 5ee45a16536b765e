/*
 * Declares a writer of trace records with one WriteCTF method per event kind, plus flags that
 * report which events and levels are enabled and a status code.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.booleanRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;

public interface ICTFWriter {

	/**
	 * Each IsEvent flag shares its suffix with one WriteCTF method: IDY, IDYMap, Spans, Blocks and
	 * ProgramCovered.
	 */
	@GetProperty("IsEventIDY")
	boolean getIsEventIDY();

	@GetProperty("IsEventIDYMap")
	boolean getIsEventIDYMap();

	@GetProperty("IsEventSpans")
	boolean getIsEventSpans();

	@GetProperty("IsEventBlocks")
	boolean getIsEventBlocks();

	@GetProperty("IsEventProgramCovered")
	boolean getIsEventProgramCovered();

	@GetProperty("IsLevelDebug")
	boolean getIsLevelDebug();

	@GetProperty("IsLevelInfo")
	boolean getIsLevelInfo();

	@GetProperty("StatusCode")
	int getStatusCode();

    void Initialise();

	void TraceFailed();

    /**
     * Arguments are passed as wrapper types from the references packages, such as shortRef,
     * intRef, booleanRef and StringRef, rather than as plain Java values.
     */
    void WriteCTF_IDY(shortRef traceLevel, Reference idyLocation, com.norberen.cobol.user_references.java.lang.StringRef message);

    void WriteCTF_IDYMap(com.norberen.cobol.user_references.java.lang.StringRef idyLocation, com.norberen.cobol.user_references.java.lang.StringRef cobLocation);

    void WriteCTF_Spans(com.norberen.cobol.user_references.java.lang.StringRef progName, intRef startLine, intRef endLine);

    void WriteCTF_Blocks(com.norberen.cobol.user_references.java.lang.StringRef idyLocation, intRef traceLevel);

    void WriteCTF_ProgramCovered(com.norberen.cobol.user_references.java.lang.StringRef idyLocation, booleanRef uncoveredProgs);

}
