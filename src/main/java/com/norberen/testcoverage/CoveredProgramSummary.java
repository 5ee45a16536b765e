/*
 * Builds coverage summaries for one COBOL program from the per-node hit data in a coverage file.
 * The constructor reads the program header and the result stream, checks the IDY file against the
 * header's node count and timestamp, and then passes the hit buffer to UseIDYFile or UseTCZFile.
 * UseIDYFile walks the IDY animation records in order and advances a node counter as records reach
 * each node's start. Along the way it adds up block and line counts per paragraph, section, source
 * file and whole program in a ScanState. UseTCZFile has only node data, so it counts covered
 * blocks for the whole program through the processNodes state machine. Both paths decode a node's
 * hit either from a bitmap (mode 1) or from 4-byte big-endian counts.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.api.MemoryAPI;
import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Preloads;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.user_references.com.norberen.testcoverage.IIDYReaderRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Charset("ASCII")
@Settings(value1 = 16387, value2 = 5124, value3 = 0)
class CoveredProgramSummary extends ProgramSummary implements IProgramSummary, IObjectControl {

	/**
	 * Reached only through the two accessors below, and left out of serialization.
	 */
	transient private ObjectControl control;

	/**
	 * Loaded lazily with Control.load the first time the result stream buffer must be freed, then
	 * cast to MemoryAPI; later frees reuse it.
	 */
	protected IObjectControl memoryApi;
	/**
	 * Setter for {@link #control }.
	 */
	public void set__MF_CONTROL(ObjectControl control) {
		this.control = control;
	}
	/**
	 * Getter for {@link #control }.
	 */
	public ObjectControl get__MF_CONTROL() {
		return this.control;
	}

	/**
	 * Control.programEnter is paired with programExit in the outer finally. The 464-byte local
	 * block holds the 451-byte program header at offset 0 and the result stream address at 456.
	 */
	public CoveredProgramSummary(com.norberen.testcoverage.ICoveredProgram c_program) {
		RunUnitThread __runUnit = null;
		try {
			__runUnit = Control.programEnter(this);
			byte[] sfh_block = Control.allocateLocalStorage(__runUnit, 464);
			boolean passedIDYMatch = false;
			// Set before anything is read, so that every summary builder reaches the program and
			// its owner through super.c_program.
			super.c_program = c_program;
			ICoverageFileAccess cFile = c_program.getOwner().getCoverageFile();
			final Reference sfh = new Reference(sfh_block, 
												0, 
												451, 
												-1744830464);
			// Later steps read big-endian ints from header bytes 12..15 (passed to
			// ReadResultStream) and 16..19 (the node count), the byte at 29 (the hit mode), and 14
			// characters from offset 36 (compared with the IDY date-time).
			cFile.ReadProgramHeader(c_program.getProgramOffset(), sfh);
			int programOffset = c_program.getProgramOffset();
			// the address of the result stream is kept in local storage at offset 456
			Comp5.store64bit(Reference.value64(cFile.ReadResultStream(programOffset,
					((((sfh_block[12] & 0xFF) << 8) + (sfh_block[12 + 1] & 0xFF) << 8) + (sfh_block[12 + 2] & 0xFF) << 8) + (sfh_block[12 + 3] & 0xFF)),
					0, this), sfh_block, 456);
			try {
			// The stored address is turned back into a byte array and start index. The coverage
			// file can be closed at once because nothing after this uses cFile.
			Reference tmpRef = Reference.getReference(Comp5.load64bitU(sfh_block, 456, 8),
  															0,
  															this);
			byte[] bodyBytes = tmpRef.bytes;
			int bodyIndex = tmpRef.index;
			cFile.CloseFile();


			IIDYReader idyFileAccess = new IDYReader(c_program.getIDYLocation());
			// OpenHandle is paired with CloseHandle in the finally below, so the handle is
			// released even when the mismatch exception is thrown.
			idyFileAccess.OpenHandle();
			try {
			// If the IDY accepts the header's node count, the full IDY scan is used. If it does
			// not but the IDY date-time equals the header's timestamp, message 8 of the tcov
			// catalog, naming the IDY path, is thrown as a CoverageMismatchException. Any other
			// case falls back to node-only data.
			if(idyFileAccess.TestNodeCount((((((sfh_block[16] & 0xFF) << 8) + (sfh_block[16 + 1] & 0xFF) << 8) + (sfh_block[16 + 2] & 0xFF) << 8) + (sfh_block[16 + 3] & 0xFF)))) {
				passedIDYMatch = true;
			} else if(Preloads.op_Equality(idyFileAccess.getDateTime(), 
								    Helper.moveAlphaToString(sfh_block,
								    						 36,
								    						 14, 
								    						 this))) {
				List args = new ArrayList<>();
				args.add(idyFileAccess.getIDYLocation());
				INLSReader errReader = new NLSReader("tcov");
				// The checked exception leaves the constructor without a throws clause, and the
				// finally blocks still close the handle, free the buffer and exit the run unit.
				throw sneakyThrow(new CoverageMismatchException(errReader.GetMessage(8, args)));
			} else {
				passedIDYMatch = false;
			}
			if (passedIDYMatch) {
				// UseIDYFile takes the reader through a holder and writes its final reader back.
				// That reader is copied into idyFileAccess so that the finally closes the same
				// one.
				IIDYReaderRef refIDY = new IIDYReaderRef(idyFileAccess);
				UseIDYFile(refIDY, 
									 (((((sfh_block[16] & 0xFF) << 8) + (sfh_block[16 + 1] & 0xFF) << 8) + (sfh_block[16 + 2] & 0xFF) << 8) + (sfh_block[16 + 3] & 0xFF)), 
									 (short)(sfh_block[29] & 0xFF), 
									 new Reference(bodyBytes, 
									 			   bodyIndex, 
									 			   262140, 
									 			   -1744830464));
				idyFileAccess = refIDY.value;
			} else {
				// Gets the same node count, mode byte and 262140-byte view of the hit buffer as
				// the IDY path.
				UseTCZFile((((((sfh_block[16] & 0xFF) << 8) + (sfh_block[16 + 1] & 0xFF) << 8) + (sfh_block[16 + 2] & 0xFF) << 8) + (sfh_block[16 + 3] & 0xFF)), 
										 (short)(sfh_block[29] & 0xFF), 
										 new Reference(bodyBytes, 
										 			   bodyIndex, 
										 			   262140, 
										 			   -1744830464));
			}
			} finally {
				idyFileAccess.CloseHandle();
			}
			} finally {

			// Runs whether or not summarizing failed, so the buffer returned by ReadResultStream
			// is released before the run unit exits.
			IObjectControl tmpRef2 = this.memoryApi;
			if (null == tmpRef2) {
				this.memoryApi = Control.load(MemoryAPI.class,this);
				tmpRef2 = this.memoryApi;
			}
			((com.norberen.cobol.api.MemoryAPI) tmpRef2).CBL_FREE_MEM(Comp5.load64bitU(sfh_block, 456, 8));
			}
		} finally {
			Control.programExit(__runUnit);
		}
	}

	/**
	 * Closes the open paragraph, if there is one, and opens a new one at the reader's current line
	 * and label. The first call only marks a paragraph open, since nothing has been counted for it
	 * yet. Later calls emit the paragraph's Summary and zero its counters; for example, 3 of 5
	 * blocks and 7 of 10 lines become one Summary and the counters restart at 0.
	 */
	private void addParagraphSummary(CoveredProgramSummary.ScanState state) {
		if(state.paragraphHit) {
			super.paragraph_summaries.add(new Summary( state.paraName,
										    state.paraSequenceNo,
										    state.paraBlocksCovered,
										    state.paraBlocksTotal,
										    state.paraLinesCovered,
										    state.paraLinesTotal,
										    super.c_program ));
			state.paraBlocksCovered = 0;
			state.paraBlocksTotal = 0;
			state.paraLinesCovered = 0;
			state.paraLinesTotal = 0;
			state.paraSequenceNo = state.idyReader.getCurrentLine();
		} else {
			state.paragraphHit = true;
			state.paraSequenceNo = state.idyReader.getCurrentLine();
		}
		state.paraName = state.idyReader.getCurrentLabel();
	}

	/**
	 * Emits the section's Summary, opens the next section at the current line and label, and then
	 * flushes the open paragraph. It ends with paragraphHit false, so lines after a section header
	 * count towards no paragraph until verb 253 opens one.
	 */
	private void addSectionSummary(CoveredProgramSummary.ScanState state) {
		super.section_summaries.add(new Summary( state.secName,
									   state.secSequenceNo,
									   state.secBlocksCovered,
									   state.secBlocksTotal,
									   state.secLinesCovered,
									   state.secLinesTotal,
									   super.c_program ));
		state.secSequenceNo = state.idyReader.getCurrentLine();
		state.secBlocksCovered = 0;
		state.secBlocksTotal = 0;
		state.secLinesCovered = 0;
		state.secLinesTotal = 0;
		state.secName = state.idyReader.getCurrentLabel();
		this.addParagraphSummary(state);
		state.paraSequenceNo = state.idyReader.getCurrentLine();
		state.paragraphHit = false;
	}

	/**
	 * Called once per node, from processAnim on the first record after the node counter advances.
	 * The block always counts for the program, section and file, and for the paragraph only when
	 * one is open. The unsigned compare with 0 is true for any nonzero hit count.
	 */
	private void countBlock(CoveredProgramSummary.ScanState state) {
		state.fullBlocksTotal = state.fullBlocksTotal + 1;
		state.secBlocksTotal = state.secBlocksTotal + 1;
		state.fBlocksTotal = state.fBlocksTotal + 1;
		if(BigDecimal.compareUnsigned(state.nodeHitCount,0) > 0) {
			state.fullBlocksCovered = state.fullBlocksCovered + 1;
			state.secBlocksCovered = state.secBlocksCovered + 1;
			state.fBlocksCovered = state.fBlocksCovered + 1;
		}
		if(state.paragraphHit) {
			state.paraBlocksTotal = state.paraBlocksTotal + 1;
			if(BigDecimal.compareUnsigned(state.nodeHitCount,0) > 0) {
				state.paraBlocksCovered = state.paraBlocksCovered + 1;
			}
		}
	}

	/**
	 * Handles one IDY animation record in a fixed order. First, verb 253 opens a paragraph and
	 * verb 254 a section. Next, a copybook boundary may split the file summary. Then a pending
	 * block is counted. Last, the record adds one line at every open level, marked covered when
	 * the current node's hit is nonzero.
	 */
	private void processAnim(CoveredProgramSummary.ScanState state) {
		short vrb = state.idyReader.getCurrentVerb();
		if(vrb == (short)253) {
			this.addParagraphSummary(state);
			super.paragraph_count = super.paragraph_count + 1;
		} else if(vrb == (short)254) {
			if(state.sectionHit) {
				this.addSectionSummary(state);
			} else {
				// On the first section, whatever was counted before it becomes the Procedure
				// Division summary, and the section counters restart for the named section.
				state.sectionHit = true;
				super.procedure_summary = new Summary( "Procedure Division",
														state.secSequenceNo,
														state.secBlocksCovered,
														state.secBlocksTotal,
														state.secLinesCovered,
														state.secLinesTotal,
														super.c_program );
				state.secSequenceNo = state.idyReader.getCurrentLine();
				state.secBlocksCovered = 0;
				state.secBlocksTotal = 0;
				state.secLinesCovered = 0;
				state.secLinesTotal = 0;
				state.secName = state.idyReader.getCurrentLabel();
				// Opens or flushes the paragraph and then clears paragraphHit, the same way
				// addSectionSummary ends.
				this.addParagraphSummary(state);
				state.paragraphHit = false;
			}
			super.section_count = super.section_count + 1;
		}
		// Only a node that matched a copybook's start or end block sets copybookHit. Among the
		// remembered copies, the first whose start line or line after the copy equals the current
		// line ends the current file segment, and the break keeps it to one split per record.
		if(state.copybookHit) {
			ICopyFileReference obj = null;
			Iterator copyIterator = state.currentCopies.iterator();
			while(copyIterator.hasNext()) {
				obj = (ICopyFileReference)copyIterator.next();
				if((state.idyReader.getCurrentLine() == obj.getStartLine()) || (state.idyReader.getCurrentLine() == obj.getNextLineAfterCopy())) {
					state.fileSummaries.add(new Summary( state.fName,
											   state.fSequenceNo,
											   state.fBlocksCovered,
											   state.fBlocksTotal,
											   state.fLinesCovered,
											   state.fLinesTotal,
											   super.c_program ));
					state.fSequenceNo = state.idyReader.getCurrentLine();
					state.fName = state.idyReader.getCurrentLabel();
					state.fBlocksCovered = 0;
					state.fBlocksTotal = 0;
					state.fLinesCovered = 0;
					state.fLinesTotal = 0;
					break;
				}
			}
		}
		if(state.newBlock) {
			this.countBlock(state);
			state.newBlock = false;
		}
		// Every record is one line. Records before the first node count as uncovered lines,
		// because nodeHitCount starts at 0.
		state.fullLinesTotal = state.fullLinesTotal + 1;
		state.secLinesTotal = state.secLinesTotal + 1;
		state.fLinesTotal = state.fLinesTotal + 1;
		if(0 != state.nodeHitCount) {
			state.fullLinesCovered = state.fullLinesCovered + 1;
			state.secLinesCovered = state.secLinesCovered + 1;
			state.fLinesCovered = state.fLinesCovered + 1;
		}
		if(state.paragraphHit) {
			state.paraLinesTotal = state.paraLinesTotal + 1;
			if(0 != state.nodeHitCount) {
				state.paraLinesCovered = state.paraLinesCovered + 1;
			}
		}
	}

	/**
	 * Tests the node's bit in a hit bitmap that packs eight nodes per byte, most significant bit
	 * first. Example: node 10 gives flagIndex 10/8 = 1 and bit 10 & 7 = 2, so mask localBlock[10]
	 * = 32 is ANDed with bitmap byte 1. The result in localBlock[16] is nonzero only if that bit
	 * is set.
	 */
	private void applyNodeMask(CoveredProgramSummary.ScanState state) {
		state.flagIndex = (((((state.localBlock[0] & 
								   0xFF) << 8) + (state.localBlock[0 + 1] & 0xFF) << 8) + (state.localBlock[0 + 2] & 0xFF) << 8) + 
		(state.localBlock[0 + 3] & 0xFF));
		state.flagIndex = BigDecimal.divideUnsigned(state.flagIndex,8);
		state.localBlock[8 
									+ 8] = (byte)7;
		// localBlock[16] was just set to 7, so this leaves the node number modulo 8.
		state.localBlock[16] = (byte)(state.localBlock[16] & (state.localBlock[16] & 0xFF & (state.localBlock[0 + 3] & 0xFF)));
		// pick the bit mask for the node out of the literal table
		state.localBlock[16] = (byte)(state.localBlock[8 + ((state.localBlock[16] & 0xFF) + 1 - 1)] & 0xFF);
		for(int length = 1, i = 0; length > i; i++) {
			int subscript = state.flagIndex + 1 - 1;
			// A byte index outside 0..65534 throws before the array is read.
			if(subscript >= 65535 || subscript < 0) {
				throw new COBOLSubscriptOverflowException();
			}
			state.localBlock[16 + i] = (byte)(state.localBlock[16 + i] & (state.linkBytes[state.linkOffset + subscript + i] & 0xFF));
		}
	}

	/**
	 * Mode 1 reduces the node's hit to 0 or 1 using the bitmap. Any other mode reads the node's
	 * full count; for example, node 3 reads bytes linkOffset+12..15.
	 */
	private void readNodeHitCount(CoveredProgramSummary.ScanState state) {
		if(state.mode == (short)1) {
			this.applyNodeMask(state);
			if((state.localBlock[16] & 0xFF) == 0) {
				state.nodeHitCount = 0;
			} else {
				state.nodeHitCount = 1;
			}
		} else {
			int subscript = ((((state.localBlock[0] & 0xFF) << 8) + (state.localBlock[0 + 1] & 0xFF) << 8) + (state.localBlock[0 + 2] & 0xFF) << 8) +
				  		(state.localBlock[0 + 3] & 0xFF) + 1 - 1;
			// The node index must lie in 0..65534, or the read is refused.
			if(subscript >= 65535 || subscript < 0) {
				throw new COBOLSubscriptOverflowException();
			}
			// each hit count is a 4-byte big-endian value
			int offset = state.linkOffset + subscript * 4;
			int hitCount = 0;
			for(int i = 0; i < 4; i++) {
				hitCount = (hitCount << 8) + (state.linkBytes[offset + i] & 0xFF);
			}
			state.nodeHitCount = hitCount;
		}
	}

	/**
	 * Scans every IDY animation record, starting at FirstAnim, while the status code is 0.
	 * localBlock holds the node counter in bytes 0..3, the eight bit masks in 8..15 and the bitmap
	 * test byte at 16. All summary lists start empty here.
	 */
	private final void UseIDYFile(IIDYReaderRef idyFileAccess,
								  int p_nodeCount,
								  short p_mode,
								  Reference p_nodeHits) {
		CoveredProgramSummary.ScanState ctx = new CoveredProgramSummary.ScanState();
		RunUnitThread __runUnit = null;
		try {
			__runUnit = Control.programEnter(this);
			ctx.localBlock = Control.allocateLocalStorage(__runUnit, 24);
			ctx.fullBlocksCovered = 0;
			ctx.fullLinesCovered = 0;
			ctx.fullBlocksTotal = 0;
			ctx.fullLinesTotal = 0;
			ctx.paraName = null;
			ctx.paraBlocksCovered = 0;
			ctx.paraLinesCovered = 0;
			ctx.paraBlocksTotal = 0;
			ctx.paraLinesTotal = 0;
			ctx.paraSequenceNo = 0;
			ctx.secName = null;
			ctx.secBlocksCovered = 0;
			ctx.secLinesCovered = 0;
			ctx.secBlocksTotal = 0;
			ctx.secLinesTotal = 0;
			ctx.secSequenceNo = 0;
			ctx.fName = null;
			ctx.fBlocksCovered = 0;
			ctx.fLinesCovered = 0;
			ctx.fBlocksTotal = 0;
			ctx.fLinesTotal = 0;
			ctx.fSequenceNo = 0;
			ctx.fileSummaries = null;
			ctx.sectionHit = false;
			ctx.paragraphHit = false;
			ctx.newBlock = false;
			ctx.copybookHit = false;
			ctx.currentCopies = null;
			ctx.nodeHitCount = 0;
			ctx.nextNodeId = 0;
			// The masks 128 down to 1 from literalBlock go into bytes 8..15 for applyNodeMask.
			Alphanumeric.copyBlock(ctx.localBlock, 
								   8,
								   literalBlock, 
								   0, 
								   8);
			ctx.flagIndex = 0;
			Reference tmpRef = p_nodeHits;
			ctx.linkBytes = tmpRef.bytes;
			ctx.linkOffset = tmpRef.index;
			ctx.idyReader = idyFileAccess.value;
			ctx.nodeCount = p_nodeCount;
			ctx.mode = p_mode;
			super.paragraph_summaries = new ArrayList<>();
			super.section_summaries = new ArrayList<>();
			((BaseProgramSummary) this).source_summaries = new ArrayList<>();
			ctx.fileSummaries = new ArrayList<ISummary>();
			ctx.currentCopies = new ArrayList<ICopyFileReference>();
			ctx.nodeHitCount = 0;
			ctx.idyReader.FirstAnim();
			ctx.secSequenceNo = ctx.idyReader.getCurrentLine();
			ctx.fSequenceNo = ctx.idyReader.getCurrentLine();
			// The four zero bytes of literalBlock reset the node counter to 0, and FindNodeID then
			// gives the animation ID at which node 0 begins.
			Alphanumeric.copyBlock(ctx.localBlock,
								   0,
								   literalBlock, 
								   8, 
								   4);
			IIDYReader tmpRef2 = ctx.idyReader;
			ctx.nextNodeId = tmpRef2.FindNodeID((((((ctx.localBlock[0] & 
								   0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) <<
								   8) + (ctx.localBlock[0 + 3] & 0xFF)));
			while(ctx.idyReader.getStatusCode() == 0) {
				int currentAnimId = ctx.idyReader.getCurrentAnimID();
				// A node is taken when the reader reaches or passes that node's ID and the counter
				// is within 0..nodeCount-1. A negative nextNodeId stops all further advances. At
				// most one node advances per record, so the record that takes it is the one
				// processAnim counts as the block's first line.
				if(((ctx.nextNodeId >= 0) && (currentAnimId >= ctx.nextNodeId))
						&& (0 <= (((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + (ctx.localBlock[0 + 3] & 0xFF)))
						&& (ctx.nodeCount > (((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + (ctx.localBlock[0 + 3] & 0xFF)))) {
					this.readNodeHitCount(ctx);
					ctx.copybookHit = false;
					ICopyFileReference obj = null;
					// Each copybook whose start or end block is this node is remembered for
					// processAnim's line check. copybookHit stays set until the next node is
					// taken.
					Iterator copybookIterator = super.c_program.getCopybookReferences().iterator();
					while(copybookIterator.hasNext()) {
						obj = (ICopyFileReference)copybookIterator.next();
						int currentNode = ((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + 
							  (ctx.localBlock[0 + 3] & 0xFF);
						if(((obj.getStartBlock() == currentNode) && (currentNode >= 0)) || ((obj.getEndBlock() == currentNode) && (currentNode >= 0))) {
							ctx.copybookHit = true;
							ctx.currentCopies.add(obj);
						}
					}
					// advance the big-endian node counter held in bytes 0..3
					int nextNode = ((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + 
						  (ctx.localBlock[0 + 3] & 0xFF) + 1;
					ctx.localBlock[0 + 3] = (byte)nextNode;
					ctx.localBlock[0 + 2] = (byte)(nextNode >> 8);
					ctx.localBlock[0 + 1] = (byte)(nextNode >> 16);
					ctx.localBlock[0] = (byte)(nextNode >> 24);
					// newBlock makes processAnim count this node as a block once.
					ctx.newBlock = true;
					ctx.nextNodeId = ctx.idyReader.FindNodeID((((((ctx.localBlock[0] & 0xFF) << 8) +
								  (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + 
						         (ctx.localBlock[0 + 3] & 0xFF)));
				}
				this.processAnim(ctx);
				ctx.idyReader.NextAnim();
			}
			// If no section was seen, or the last section has no lines, the running section counts
			// become the Procedure Division summary; otherwise the last section is flushed.
			if(!ctx.sectionHit || (ctx.secLinesTotal == 0)) {
				super.procedure_summary = new Summary( "Procedure Division",
														ctx.secSequenceNo,
														ctx.secBlocksCovered,
														ctx.secBlocksTotal,
														ctx.secLinesCovered,
														ctx.secLinesTotal,
														super.c_program );
			} else {
				this.addSectionSummary(ctx);
			}
			// addSectionSummary zeroes the counters of an open paragraph, so this emits a final
			// paragraph only when its lines were not already added.
			if(ctx.paraLinesTotal != 0) {
				this.addParagraphSummary(ctx);
			}
			if(ctx.fLinesTotal != 0) {
				ctx.fileSummaries.add(new Summary( ctx.fName,
									     ctx.fSequenceNo,
									     ctx.fBlocksCovered,
									     ctx.fBlocksTotal,
									     ctx.fLinesCovered,
									     ctx.fLinesTotal,
									     super.c_program ));
			}
			((BaseProgramSummary) this).full_summary = new Summary(super.c_program.getProgramName(),
											super.procedure_summary.getSummarySeqNo(), ctx.fullBlocksCovered,
											ctx.fullBlocksTotal,
											ctx.fullLinesCovered,
											ctx.fullLinesTotal,
											super.c_program );
			((BaseProgramSummary) this).source_summaries.add(MergeFileSummary(ctx.fileSummaries,
									super.c_program.getMainSourceReference()));
			// fileSummaries holds the segments in record order. MergeFileSummary is called for the
			// main source and then for each copybook reference, adding one source summary per
			// file.
			ICopyFileReference obj2 = null;
			Iterator sourceIterator = super.c_program.getCopybookReferences().iterator();
			while(sourceIterator.hasNext()) {
				obj2 = (ICopyFileReference)sourceIterator.next();
				((BaseProgramSummary) this).source_summaries.add(MergeFileSummary(ctx.fileSummaries, obj2));
			}
		} finally {
			Control.programExit(__runUnit);
		}
		// Runs after programExit and hands the reader the scan used back through the holder.
		idyFileAccess.value = ctx.idyReader;
		return;
	}

	/**
	 * Runs a chain of steps chosen by p_range and returns true when the chain ends without
	 * reaching its stop step, in which case a calling step returns at once. A start of 2 enters
	 * hit decoding, 0 enters the mask test, and any other value enters the node loop. UseTCZFile
	 * passes 65538 (1<<16 | 2). The loop passes 131075 (2<<16 | 3), which decodes one node and
	 * returns false. In mode 1, that step passes 1 (0<<16 | 1), which runs the bitmap test and
	 * returns false.
	 */
	private boolean processNodes(int p_range, CoveredProgramSummary.ScanStateTcz ctx) {
		// the high half selects the paragraph to start with, the low half the paragraph to stop after;
		// paragraphs run on into the following ones
		int process_request = (p_range >>> 16);
		switch(process_request) {
			default:
				// The node counter restarts at 0 and every node counts towards the total; a node
				// is covered when its decoded hit is nonzero.
				Alphanumeric.copyBlock(ctx.localBlock,
									   0,
									   literalBlock, 
									   8, 
									   4);
				ctx.fullBlocksTotal = ctx.nodeCount;
				while(((((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) <<
					      	  8) + (ctx.localBlock[0 + 3] & 0xFF)) < 
			      	  	       ctx.nodeCount) && (0 <= (((((ctx.localBlock[0] & 
			      	  	                                                                0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) <<
												                       8) + (ctx.localBlock[0 + 3] & 0xFF)))) {
					if(this.processNodes(131075, ctx)) {
						return true;
					}
					if(0 != ctx.nodeHitCount) {
						ctx.fullBlocksCovered = ctx.fullBlocksCovered + 1;
					}
					// advance the big-endian node counter held in bytes 0..3
					int nextNode = ((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + 
						  (ctx.localBlock[0 + 3] & 0xFF) + 1;
					ctx.localBlock[0 + 3] = (byte)nextNode;
					ctx.localBlock[0 + 2] = (byte)(nextNode >> 8);
					ctx.localBlock[0 + 1] = (byte)(nextNode >> 16);
					ctx.localBlock[0] = (byte)(nextNode >> 24);
				}
				// Only block counts are known on this path, so the line counts are 0, and the
				// procedure summary uses the six-argument Summary without the program.
				super.procedure_summary = new Summary( "Procedure Division",
								   					  0,
								   					  ctx.fullBlocksCovered,
								   					  ctx.fullBlocksTotal,
								   					  0,
								   					  0);
				((BaseProgramSummary) this).full_summary = new Summary( super.c_program.getProgramName(),
							   				  super.procedure_summary.getSummarySeqNo(), 
							   				  ctx.fullBlocksCovered,
							   				  ctx.fullBlocksTotal,
							   				  0,
							   				  0,
							   				  super.c_program );
				// falls through
			case 2:
				// Decodes the current node exactly as readNodeHitCount does.
				if(ctx.mode == (short)1) {
					if(this.processNodes(1, ctx)) {
						return true;
					}
					if((ctx.localBlock[16] & 0xFF) == 0) {
						ctx.nodeHitCount = 0;
					} else {
						ctx.nodeHitCount = 1;
					}
				} else {
					int subscript = ((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 
							  8) + (ctx.localBlock[0 + 3] & 0xFF) + 1 - 1;
					if(subscript >= 65535 || subscript < 0) {
						throw new COBOLSubscriptOverflowException();
					}
					// each hit count is a 4-byte big-endian value
					int offset = ctx.linkOffset + subscript * 4;
					int hitCount = 0;
					for(int i1 = 0; i1 < 4; i1++) {
						hitCount = (hitCount << 8) + (ctx.linkBytes[offset + i1] & 0xFF);
					}
					ctx.nodeHitCount = hitCount;
				}
				// A stop step of 3 ends the range after the hit is decoded, which is what the node
				// loop asks for.
				if((p_range & 65535) == 3) {
					return false;
				}
				// falls through
			case 0:
				// Computes the same bitmap test as applyNodeMask, leaving the masked byte at
				// localBlock[16].
				ctx.flagIndex = (((((ctx.localBlock[0] & 0xFF) << 8) + (ctx.localBlock[0 + 1] & 0xFF) << 8) + (ctx.localBlock[0 + 2] & 0xFF) << 8) + (ctx.localBlock[0 + 3] & 0xFF));
				ctx.flagIndex = BigDecimal.divideUnsigned(ctx.flagIndex,8);
				ctx.localBlock[16] = 7;
				ctx.localBlock[16] = (byte)(ctx.localBlock[16] & (ctx.localBlock[16] & 0xFF & (ctx.localBlock[0 + 3] & 0xFF)));
				ctx.returnCode = 0;
				// pick the bit mask for the node out of the literal table
				ctx.localBlock[16] = (byte)(ctx.localBlock[8 + ((ctx.localBlock[16] & 0xFF) + 1 - 1)] & 0xFF);
				for(int length = 1, i2 = 0; length > i2; i2++) {
					int subscript = ctx.flagIndex + 1 - 1;
					if(subscript >= 65535 || subscript < 0) {
						throw new COBOLSubscriptOverflowException();
					}
					ctx.localBlock[16 + i2] = (byte)(ctx.localBlock[16 + i2] & (ctx.linkBytes[ctx.linkOffset + subscript + i2] & 0xFF));
				}
				ctx.returnCode = 0;
				// A stop step of 1 ends the range after the bitmap test, which is what mode-1
				// decoding asks for.
				if((p_range & 65535) == 1) {
					return false;
				}
		}
		// Reached when the low half matches no stop step. With 65538, for example, the loop
		// finishes and control falls through cases 2 and 0 before getting here.
		return true;
	}

	/**
	 * Sets up a ScanStateTcz like UseIDYFile's state, but without line, paragraph, section or file
	 * fields, and runs processNodes from the node loop. Its return value is not used.
	 */
	private final void UseTCZFile(int p_tczNodeCount,
								  short p_tczMode,
								  Reference p_tczNodeHits) {
		CoveredProgramSummary.ScanStateTcz tczFileState = new CoveredProgramSummary.ScanStateTcz();
		RunUnitThread __runUnit = null;
		try {
			__runUnit = Control.programEnter(this);
			tczFileState.localBlock = Control.allocateLocalStorage(__runUnit, 24);
			tczFileState.nodeHitCount = 0;
			Alphanumeric.copyBlock(tczFileState.localBlock,
			   					   		8,
			   					   		literalBlock, 0, 8);
			tczFileState.flagIndex = 0;
			tczFileState.fullBlocksCovered = 0;
			tczFileState.fullBlocksTotal = 0;
			tczFileState.returnCode = 0;
			Reference tmpRef = p_tczNodeHits;
			tczFileState.linkBytes = tmpRef.bytes;
			tczFileState.linkOffset = tmpRef.index;
			tczFileState.nodeCount = p_tczNodeCount;
			tczFileState.mode = p_tczMode;
			this.processNodes(65538, tczFileState);
		} finally {
			Control.programExit(__runUnit);
		}
	}

	/**
	 * Mutable state for one UseIDYFile scan, shared by the helpers it calls, so no scan sees
	 * another's counters.
	 */
	private static final class ScanState {

		public ScanState() {
		}

		/**
		 * Hit buffer and its start index, taken from p_nodeHits: a bitmap in mode 1, otherwise
		 * 4-byte counts per node.
		 */
		public byte[] linkBytes;
	
		public int linkOffset;

		public IIDYReader idyReader;

		/**
		 * Exclusive upper bound for the node counter.
		 */
		public int nodeCount;

		public short mode;

		/**
		 * Whole-program totals that feed full_summary.
		 */
		public int fullBlocksCovered;

		public int fullLinesCovered;

		public int fullBlocksTotal;

		public int fullLinesTotal;

		/**
		 * Counters of the open paragraph; paraSequenceNo is the line where it began.
		 */
		public String paraName;

		public int paraBlocksCovered;

		public int paraLinesCovered;

		public int paraBlocksTotal;

		public int paraLinesTotal;

		public int paraSequenceNo;

		/**
		 * Counters of the current section. Before the first section they collect what becomes the
		 * Procedure Division summary.
		 */
		public String secName;

		public int secBlocksCovered;

		public int secLinesCovered;

		public int secBlocksTotal;

		public int secLinesTotal;

		public int secSequenceNo;

		/**
		 * Counters of the current source file segment, split at copybook boundaries in
		 * processAnim.
		 */
		public String fName;

		public int fBlocksCovered;

		public int fLinesCovered;

		public int fBlocksTotal;

		public int fLinesTotal;

		public int fSequenceNo;

		/**
		 * Segments in record order, merged per file once the scan ends.
		 */
		public List<ISummary> fileSummaries;

		/**
		 * False until the first section record, which routes that record through the Procedure
		 * Division branch.
		 */
		public boolean sectionHit;

		/**
		 * True while a paragraph is open; paragraph counters grow only then.
		 */
		public boolean paragraphHit;

		/**
		 * Set when the node counter advances and cleared by processAnim once the block is counted.
		 */
		public boolean newBlock;

		public boolean copybookHit;

		/**
		 * Copybooks matched by taken nodes. Nothing here removes entries, so earlier matches stay
		 * searchable.
		 */
		public List<ICopyFileReference> currentCopies;

		/**
		 * Hit value of the last node taken; 0 or 1 in mode 1.
		 */
		public int nodeHitCount;

		/**
		 * Animation ID at which the next node begins, as returned by FindNodeID.
		 */
		public int nextNodeId;

		/**
		 * Byte index into the hit bitmap, which is the node number divided by 8.
		 */
		public int flagIndex;

		public byte[] localBlock;

	}

	/**
	 * State for processNodes, the node-only counterpart of ScanState.
	 */
	private static final class ScanStateTcz {

		public ScanStateTcz() {
		}

		public byte[] linkBytes;
	
		public int linkOffset;

		public int nodeCount;

		public short mode;

		public int nodeHitCount;

		public int flagIndex;

		public int fullBlocksCovered;

		public int fullBlocksTotal;

		/**
		 * Only ever set to 0.
		 */
		public long returnCode;

		public byte[] localBlock;

	}

	/**
	 * Bytes 0..7 are the one-bit masks 128 down to 1, copied into localBlock 8..15. Bytes 8..11
	 * are zero and reset the node counter.
	 */
	final static byte[] literalBlock;

	static {
			// Control.init runs on class load, before the table is built.
			Control.init(CoveredProgramSummary.class);
			literalBlock = new byte[12];
			literalBlock[0] = (byte)128;
			literalBlock[1] = (byte)64;
			literalBlock[2] = (byte)32;
			literalBlock[3] = (byte)16;
			literalBlock[4] = (byte)8;
			literalBlock[5] = (byte)4;
			literalBlock[6] = (byte)2;
			literalBlock[7] = (byte)1;
			literalBlock[8] = (byte)0;
			literalBlock[9] = (byte)0;
			literalBlock[10] = (byte)0;
			literalBlock[11] = (byte)0;
	}


	// Rethrows the checked exception the constructor does not declare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the Throwable propagates unchanged. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
