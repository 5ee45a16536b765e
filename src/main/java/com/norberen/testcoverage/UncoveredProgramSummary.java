/*
 * Builds coverage summaries for a program no test reached by walking every record of its IDY file
 * once, with every hit count held at zero so no covered counter ever grows. The constructor opens
 * a reader and passes its line total to UseIDYFile as the node limit; UseIDYFile calls performNode
 * once per record, and performNode calls performParagraph, performSection and performBlock as
 * labels and new blocks appear. All running counters live in one LoopState shared by these
 * helpers, and each finished paragraph, section and file segment becomes a Summary in the
 * inherited lists.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.user_references.com.norberen.testcoverage.IIDYReaderRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// This provides the summary information for a COBOL program (built from the reading of IDY output) that was not covered
/// by a particular test collection
/// </summary>
@Charset("ASCII")
@Settings(value1=0x00004003,value2=0x00001404,value3=0x00000000)
class UncoveredProgramSummary extends ProgramSummary
    implements
        IProgramSummary,
        IObjectControl
{
    static { Control.init(UncoveredProgramSummary.class); }

    /**
     * Transient, so Java serialization skips it; it is only set and read through the
     * IObjectControl accessors below.
     */
    private transient ObjectControl control;

    @Override
    public void set__MF_CONTROL(final ObjectControl control) {
        this.control = control;
    }

    @Override
    public ObjectControl get__MF_CONTROL() {
        return control;
    }

    public UncoveredProgramSummary(IUncoveredProgram c_program) {
        super();
        IIDYReader rdr=null;
        intRef lineTotal=new intRef(0);
        intRef lineCovered=new intRef(0);
        intRef blockTotal=new intRef(0);
        intRef blockCovered=new intRef(0);
        super.c_program=c_program;
        rdr=(IIDYReader)(new IDYReader(c_program.getIDYLocation()));
        rdr.OpenHandle();
        // Fills the four counters by reference; lineTotal then becomes the node limit in
        // UseIDYFile.
        rdr.GetBasicCountInfo(lineCovered, lineTotal, blockCovered,
            blockTotal);
        IIDYReaderRef rdrRef = new IIDYReaderRef(rdr);
        UseIDYFile(rdrRef, lineTotal.value);
        // UseIDYFile stores the reader back in rdrRef.value before returning, so the handle is
        // closed through the wrapper.
        rdrRef.value.CloseHandle();
    }

    /**
     * If a paragraph is open, emits it with its counters and starting line, resets them and starts
     * the next at the current line; otherwise it only marks one open. Either way the current label
     * names it. Paragraph counters are zero whenever paragraphHit is false, since they only grow
     * while it is true and reset on each emit.
     */
    private void performParagraph(LoopState state)      {
        if (state.paragraphHit) {
            super.paragraph_summaries.add(new Summary(state.paraName, state.paraSequenceNo,
                state.paraBlocksCovered, state.paraBlocksTotal, state.paraLinesCovered,
                state.paraLinesTotal, super.c_program));
            state.paraBlocksCovered=0;
            state.paraBlocksTotal=0;
            state.paraLinesCovered=0;
            state.paraLinesTotal=0;
            state.paraSequenceNo=state.idyReader.getCurrentLine();
        }
        else        {
            state.paragraphHit=true;
            state.paraSequenceNo=state.idyReader.getCurrentLine();
        }
        state.paraName=state.idyReader.getCurrentLabel();
    }
  
    /**
     * Emits the running section unconditionally, restarts it at the current line and label, and
     * closes any open paragraph. Clearing paragraphHit afterwards keeps lines between a section
     * header and its first paragraph out of every paragraph, and the next paragraph start emits
     * nothing.
     */
    private void performSection(LoopState state)      {
        super.section_summaries.add(new Summary(state.secName, state.secSequenceNo,
            state.secBlocksCovered, state.secBlocksTotal, state.secLinesCovered,
            state.secLinesTotal, super.c_program));
        state.secSequenceNo=state.idyReader.getCurrentLine();
        state.secBlocksCovered=0;
        state.secBlocksTotal=0;
        state.secLinesCovered=0;
        state.secLinesTotal=0;
        state.secName=state.idyReader.getCurrentLabel();
        performParagraph(state);
        state.paraSequenceNo=state.idyReader.getCurrentLine();
        state.paragraphHit=false;
    }
  
    /**
     * Counts one block for the program, section and file segment, and for the paragraph only while
     * one is open; with nodeHitCount zero the covered counters stay unchanged.
     */
    private void performBlock(LoopState state) {
        ++state.fullBlocksTotal;
        ++state.secBlocksTotal;
        ++state.fBlocksTotal;
        if (BigDecimal.compareUnsigned(state.nodeHitCount, 0) > 0) {
            ++state.fullBlocksCovered;
            ++state.secBlocksCovered;
            ++state.fBlocksCovered;
        };
        if (state.paragraphHit) {
            ++state.paraBlocksTotal;
            if (BigDecimal.compareUnsigned(state.nodeHitCount, 0) > 0) {
                ++state.paraBlocksCovered;
            };
        };
    }
  
    /**
     * Verb 0xfd is handled as a paragraph start and 0xfe as a section start. The first section
     * start turns everything counted so far into procedure_summary instead of a section summary;
     * later ones go through performSection. Structure changes come before counting, so a
     * paragraph-start record counts in its new paragraph and a section-start record in its new
     * section.
     */
    private void performNode(LoopState state)      {
        short verb=0;
        verb=state.idyReader.getCurrentVerb();
        if (verb == (short)0xfd)         {
            performParagraph(state);
            ++super.paragraph_count;
        }
        else         {
            if (verb == (short)0xfe)             {
                if (state.sectionHit)                 {
                    performSection(state);
                }
                else                 {
                    state.sectionHit=true;
                    super.procedure_summary=new Summary("Procedure Division", state.secSequenceNo,
                        state.secBlocksCovered, state.secBlocksTotal, state.secLinesCovered,
                        state.secLinesTotal, super.c_program);
                    state.secSequenceNo=state.idyReader.getCurrentLine();
                    state.secBlocksCovered=0;
                    state.secBlocksTotal=0;
                    state.secLinesCovered=0;
                    state.secLinesTotal=0;
                    state.secName=state.idyReader.getCurrentLabel();
                    performParagraph(state);
                    state.paragraphHit=false;
                }
                ++super.section_count;
            }
        }
        // When the current node touched a copybook, a record whose line equals getStartLine or
        // getNextLineAfterCopy of a reference in currentCopy ends the running file segment and
        // starts a new one here; the break stops after the first match.
        if (state.copybookHit) {
            ICopyFileReference copy_ref=null;
            for(Iterator iter = state.currentCopy.iterator(); iter.hasNext();) {
                copy_ref=(ICopyFileReference)iter.next();
                if ((state.idyReader.getCurrentLine() == copy_ref.getStartLine()) || (state.idyReader.getCurrentLine() == copy_ref.getNextLineAfterCopy())) {
                    state.fileSummaries.add(new Summary(state.fName, state.fSequenceNo,
                        state.fBlocksCovered, state.fBlocksTotal, state.fLinesCovered,
                        state.fLinesTotal, super.c_program));
                    state.fSequenceNo=state.idyReader.getCurrentLine();
                    state.fName=state.idyReader.getCurrentLabel();
                    state.fBlocksCovered=0;
                    state.fBlocksTotal=0;
                    state.fLinesCovered=0;
                    state.fLinesTotal=0;
                    break;
                };
            }
        }
        // A node's block is counted on its first record, after any segment split above, so it
        // lands in the new segment.
        if (state.newBlock) {
            performBlock(state);
            state.newBlock=false;
        };
        // Every record counts as one line in the full, section and file totals, and in the
        // paragraph when one is open.
        ++state.fullLinesTotal;
        ++state.secLinesTotal;
        ++state.fLinesTotal;
        if (0 != state.nodeHitCount) {
            ++state.fullLinesCovered;
            ++state.secLinesCovered;
            ++state.fLinesCovered;
        };
        if (state.paragraphHit) {
            ++state.paraLinesTotal;
            if (0 != state.nodeHitCount) {
                ++state.paraLinesCovered;
            };
        };
    }
  
    private void resetNodeHitCount(LoopState state) {
        // For an uncovered program every node keeps a hit count of zero.
        state.nodeHitCount=0;
    }
  
    /**
     * A record starts a new node when its anim ID reaches nextNodeId, while nextNodeId is
     * non-negative and currentNode is below node_count; currentNode advances by one, so a record
     * jumping past several node IDs still starts only one node. Example: if FindNodeID(0) is 5,
     * records with IDs 0 to 4 add lines but no block, and ID 5 starts node 0 and counts a block.
     */
    private final void UseIDYFile(IIDYReaderRef idyRef, int node_count)        {
        // Local cached totals
        int fullBlocksCovered=0x0;
        int fullLinesCovered=0x0;
        int fullBlocksTotal=0x0;
        int fullLinesTotal=0x0;
        String paraName=null;
        int paraBlocksCovered=0x0;
        int paraLinesCovered=0x0;
        int paraBlocksTotal=0x0;
        int paraLinesTotal=0x0;
        int paraSequenceNo=0x0;
        String secName=null;
        int secBlocksCovered=0x0;
        int secLinesCovered=0x0;
        int secBlocksTotal=0x0;
        int secLinesTotal=0x0;
        int secSequenceNo=0x0;
        String fName=null;
        int fBlocksCovered=0x0;
        int fLinesCovered=0x0;
        int fBlocksTotal=0x0;
        int fLinesTotal=0x0;
        int fSequenceNo=0x0;
        List<ISummary> fileSummaries=null;
        int sequenceNumber=0x0;
        boolean sectionHit=false;
        boolean paragraphHit=false;
        boolean newBlock=false;
        boolean copybookHit=false;
        List<ICopyFileReference> currentCopy=null;
        int nodeHitCount=0x0;
        int currentNode=0x0;
        int nextNodeId=0x0;
        final LoopState state = new LoopState();
        state.fullBlocksCovered=fullBlocksCovered;
        state.fullLinesCovered=fullLinesCovered;
        state.fullBlocksTotal=fullBlocksTotal;
        state.fullLinesTotal=fullLinesTotal;
        state.paraName=paraName;
        state.paraBlocksCovered=paraBlocksCovered;
        state.paraLinesCovered=paraLinesCovered;
        state.paraBlocksTotal=paraBlocksTotal;
        state.paraLinesTotal=paraLinesTotal;
        state.paraSequenceNo=paraSequenceNo;
        state.secName=secName;
        state.secBlocksCovered=secBlocksCovered;
        state.secLinesCovered=secLinesCovered;
        state.secBlocksTotal=secBlocksTotal;
        state.secLinesTotal=secLinesTotal;
        state.secSequenceNo=secSequenceNo;
        state.fName=fName;
        state.fBlocksCovered=fBlocksCovered;
        state.fLinesCovered=fLinesCovered;
        state.fBlocksTotal=fBlocksTotal;
        state.fLinesTotal=fLinesTotal;
        state.fSequenceNo=fSequenceNo;
        state.fileSummaries=fileSummaries;
        state.sectionHit=sectionHit;
        state.paragraphHit=paragraphHit;
        state.newBlock=newBlock;
        state.copybookHit=copybookHit;
        state.currentCopy=currentCopy;
        state.nodeHitCount=nodeHitCount;
        state.currentNode=currentNode;
        state.nextNodeId=nextNodeId;
        state.idyReader=idyRef.value;
        state.nodeCount=node_count;
        super.paragraph_summaries=new ArrayList<>();
        super.section_summaries=new ArrayList<>();
        super.source_summaries=new ArrayList<>();
        state.fileSummaries=new ArrayList<>();
        state.currentCopy=new ArrayList<>();
        // *************************************************
        // Uncovered program: no node has any hits
        // *************************************************
        state.nodeHitCount=0;
        // *************************************************
        state.idyReader.FirstAnim();
        state.secSequenceNo=state.idyReader.getCurrentLine();
        state.fSequenceNo=state.idyReader.getCurrentLine();
        state.currentNode=0;
        // A negative result stops further node starts for the rest of the walk.
        state.nextNodeId=state.idyReader.FindNodeID(state.currentNode);
        for(; state.idyReader.getStatusCode() == 0; state.idyReader.NextAnim())        {
            sequenceNumber=state.idyReader.getCurrentAnimID();
            if ((state.nextNodeId >= 0) && (sequenceNumber >= state.nextNodeId)) {
                // hit next node
                if ((state.nodeCount > state.currentNode) && (state.currentNode >= 0)) {
                    // reset any stateful setup before hand
                    resetNodeHitCount(state);
                    // Detect copybook hit here
                    state.copybookHit=false;
                    ICopyFileReference copy_ref=null;
                    // The new node is checked against the start and end block of every copybook
                    // reference; matches are appended to currentCopy, which performNode checks for
                    // segment boundaries.
                    for(Iterator iter = super.c_program.getCopybookReferences().iterator(); iter.hasNext();) {
                        copy_ref=(ICopyFileReference)iter.next();
                        if ((copy_ref.getStartBlock() == state.currentNode) || (copy_ref.getEndBlock() == state.currentNode)) {
                            state.copybookHit=true;
                            state.currentCopy.add(copy_ref);
                        };
                    }
                    ++state.currentNode;
                    state.newBlock=true;
                    ;// hit a new block
                    state.nextNodeId=state.idyReader.FindNodeID(state.currentNode);
                }
            }
            performNode(state);
        }
        // The last section is emitted only if it has lines, and performSection also closes the
        // last paragraph; otherwise the section counters, which hold every line when no section
        // was seen, become the procedure summary.
        if (state.sectionHit && (state.secLinesTotal != 0)) {
            performSection(state);
        }
        else         {
            // no sections, so the procedure summary contains the para info
            super.procedure_summary=new Summary("Procedure Division", state.secSequenceNo,
                state.secBlocksCovered, state.secBlocksTotal, state.secLinesCovered,
                state.secLinesTotal, super.c_program);
        }
        // After performSection ran the paragraph counters are zero, so this only emits a paragraph
        // left open when no final section was closed.
        if (state.paraLinesTotal != 0) {
            performParagraph(state);
        };
        if (state.fLinesTotal != 0) {
            // add a summary for this copylib or source file
            state.fileSummaries.add(new Summary(state.fName, state.fSequenceNo,
                state.fBlocksCovered, state.fBlocksTotal, state.fLinesCovered,
                state.fLinesTotal, super.c_program));
        };
        // Starts at the procedure summary's line and uses the whole-program counters.
        super.full_summary=new Summary(super.c_program.getProgramName(), super.procedure_summary.getSummarySeqNo(),
            state.fullBlocksCovered, state.fullBlocksTotal, state.fullLinesCovered,
            state.fullLinesTotal, super.c_program);
        // One merged entry for the main source, then one per copybook reference in iteration
        // order, all drawn from the same segment list.
        super.source_summaries.add(MergeFileSummary(state.fileSummaries, super.c_program.getMainSourceReference()));
        ICopyFileReference copy_ref=null;
        for(Iterator iter = super.c_program.getCopybookReferences().iterator(); iter.hasNext();)         {
            copy_ref=(ICopyFileReference)iter.next();
            super.source_summaries.add(MergeFileSummary(state.fileSummaries, copy_ref));
        }
        idyRef.value=state.idyReader;
        return;
    }
  
    // Running totals and cursor state shared by the perform helpers
    private static final class LoopState {
        /**
         * The current record of this reader is what every helper inspects; the constructor closes
         * it.
         */
        public IIDYReader idyReader;
        public int nodeCount;
        /**
         * Counters come in four scopes: full for the program, sec for the current section, para
         * for the current paragraph and f for the current file segment.
         */
        public int fullBlocksCovered;
        public int fullLinesCovered;
        public int fullBlocksTotal;
        public int fullLinesTotal;
        public String paraName;
        public int paraBlocksCovered;
        public int paraLinesCovered;
        public int paraBlocksTotal;
        public int paraLinesTotal;
        /**
         * Each sequence number holds the line at which its scope started.
         */
        public int paraSequenceNo;
        public String secName;
        public int secBlocksCovered;
        public int secLinesCovered;
        public int secBlocksTotal;
        public int secLinesTotal;
        public int secSequenceNo;
        public String fName;
        public int fBlocksCovered;
        public int fLinesCovered;
        public int fBlocksTotal;
        public int fLinesTotal;
        public int fSequenceNo;
        public List<ISummary> fileSummaries;
        /**
         * sectionHit turns true at the first section start and stays true; paragraphHit is true
         * while a paragraph's counters are running.
         */
        public boolean sectionHit;
        public boolean paragraphHit;
        public boolean newBlock;
        public boolean copybookHit;
        public List<ICopyFileReference> currentCopy;
        public int nodeHitCount;
        public int currentNode;
        public int nextNodeId;
    }
}
