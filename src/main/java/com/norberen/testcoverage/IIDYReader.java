package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.references.intRef;

/**
 * Interface definition for RTS IDY Reader
 */
public interface IIDYReader {

    /**
     * OpenHandle takes no file argument, so the file it opens comes from IDYLocation; set this
     * first.
     */
    @GetProperty("IDYLocation")
    String getIDYLocation();
    @SetProperty("IDYLocation")
    void setIDYLocation(String value);

    @GetProperty("DateTime")
    String getDateTime();

    /**
     * The navigation calls return nothing; their results are read back through the Current
     * properties.
     */
    @GetProperty("CurrentLine")
    int getCurrentLine();

    @GetProperty("CurrentColumn")
    int getCurrentColumn();

    @GetProperty("CurrentVerb")
    short getCurrentVerb();

    /// <summary>
    /// Allows get and set of the Anim ID in the IDY file
    /// </summary>
    @GetProperty("CurrentAnimID")
    int getCurrentAnimID();
    /**
     * CurrentAnimID is the only cursor property with a setter.
     */
    @SetProperty("CurrentAnimID")
    void setCurrentAnimID(int value);

    @GetProperty("CurrentLabel")
    String getCurrentLabel();

    /**
     * Node numbers are the int values that GoToNode accepts and that FindContainingNode and
     * FindNodeID return.
     */
    @GetProperty("CurrentNode")
    int getCurrentNode();

    /**
     * The reference position is kept apart from the Current position; FindContainingNode may use
     * either one.
     */
    @GetProperty("ReferenceLine")
    int getReferenceLine();

    @GetProperty("ReferenceColumn")
    int getReferenceColumn();

    @GetProperty("StatusCode")
    short getStatusCode();

    /**
     * NextAnim, NextCopy and NextReferenceInStatement return nothing, so loops over them need a
     * flag like this to stop.
     */
    @GetProperty("ErrNoMore")
    boolean getErrNoMore();

    /// <summary>
    /// Open the IDY file for handling
    /// </summary>
    void OpenHandle();

    /// <summary>
    /// Close the IDY file handle
    /// </summary>
    void CloseHandle();

    /// <summary>
    /// Given a sequence number, return a source location object
    /// </summary>
    ISourceLocation GetSourceLocation(int sequenceNumber);

    /// <summary>
    /// Given a sequence number, return the "raw" line number... That is the actual line in the text file
    /// </summary>
    int ConvertSeqNoToRawLineNumber(int sequenceNumber);

    /// <summary>
    /// Return the Main Source Location object based on the IDY Location..
    /// </summary>
    ISourceLocation GetMainSourceLocation();

    /// <summary>
    /// Go to a given node
    /// </summary>
    void GoToNode(int node);

    /// <summary>
    /// Go to a given line number
    /// </summary>
    void GoToLine(int lineNo);

    /// <summary>
    /// Find the node that contains the reference at the CurrentLine, via the CurrentColumn or ReferenceLocation
    /// </summary>
    int FindContainingNode();

    /// <summary>
    /// Find the anim ID of the IDY node with the given node number
    /// </summary>
    int FindNodeID(int nodeNumber);

    /// <summary>
    /// Test the Node Count matches the value passed in
    /// </summary>
    boolean TestNodeCount(int currentNodeCount);

    /// <summary>
    /// Get the first Anim node in the IDY file
    /// </summary>
    void FirstAnim();

    /// <summary>
    /// Get the next Anim node in the IDY file
    /// </summary>
    void NextAnim();

    /// <summary>
    /// Get the previous Anim node in the IDY file
    /// </summary>
    void PrevAnim();

    /// <summary>
    /// Get the first reference in the current statement
    /// </summary>
    void FirstReferenceInStatement();

    /// <summary>
    /// Get the next reference in the current statement
    /// </summary>
    void NextReferenceInStatement();

    /// <summary>
    /// Get the first copy file reference from the Anim Node
    /// </summary>
    void FirstCopy();

    /// <summary>
    /// Get the next copy file reference
    /// </summary>
    void NextCopy();

    /// <summary>
    /// Get a Copybook location object via the ReferencePanel
    /// </summary>
    ISourceLocation GetCopybookLocation();

    /// <summary>
    /// Generate a collection Info string from the IDY Location
    /// </summary>
    String GetCollectionInfo();

    /// <summary>
    /// Retrieve code statistics from IDY file based on -ZW properties
    /// </summary>
    void GetBasicCountInfo(intRef totalBlocks, intRef totalParagraphs, intRef totalSections, intRef totalPerformedSections);

}
