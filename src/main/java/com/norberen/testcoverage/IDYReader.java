package com.norberen.testcoverage;

import com.norberen.cobol.api.StringAPI;
import com.norberen.cobol.cdi2.cdi2;
import com.norberen.cobol.program.ObjectControl;

@com.norberen.cobol.info.Charset(value = "ASCII") 
@com.norberen.cobol.info.Settings(value1 = 16387, value2 = 5124, value3 = 00) 
public class IDYReader implements com.norberen.testcoverage.IIDYReader,com.norberen.cobol.program.IObjectControl {
	/**
	 * Runtime control object, handed in through set__MF_CONTROL and returned by get__MF_CONTROL;
	 * it is transient, so Java serialization skips it.
	 */
	private transient ObjectControl objectControl;
	public void set__MF_CONTROL(ObjectControl cntrl)  {
		objectControl = cntrl;
	}
	public ObjectControl get__MF_CONTROL() {
		return objectControl;
	}
	/**
	 * Each CachedControl field belongs to one call site and starts null. The first call at that
	 * site loads an instance with Control.load and later calls reuse it. CachedControl4 holds a
	 * StringAPI instance and the other twenty-four hold cdi2 instances.
	 */
	protected com.norberen.cobol.program.IObjectControl CachedControl1;
	protected com.norberen.cobol.program.IObjectControl CachedControl2;
	protected com.norberen.cobol.program.IObjectControl CachedControl3;
	protected com.norberen.cobol.program.IObjectControl CachedControl4;
	protected com.norberen.cobol.program.IObjectControl CachedControl5;
	protected com.norberen.cobol.program.IObjectControl CachedControl6;
	protected com.norberen.cobol.program.IObjectControl CachedControl7;
	protected com.norberen.cobol.program.IObjectControl CachedControl8;
	protected com.norberen.cobol.program.IObjectControl CachedControl9;
	protected com.norberen.cobol.program.IObjectControl CachedControl10;
	protected com.norberen.cobol.program.IObjectControl CachedControl11;
	protected com.norberen.cobol.program.IObjectControl CachedControl12;
	protected com.norberen.cobol.program.IObjectControl CachedControl13;
	protected com.norberen.cobol.program.IObjectControl CachedControl14;
	protected com.norberen.cobol.program.IObjectControl CachedControl15;
	protected com.norberen.cobol.program.IObjectControl CachedControl16;
	protected com.norberen.cobol.program.IObjectControl CachedControl17;
	protected com.norberen.cobol.program.IObjectControl CachedControl18;
	protected com.norberen.cobol.program.IObjectControl CachedControl19;
	protected com.norberen.cobol.program.IObjectControl CachedControl20;
	protected com.norberen.cobol.program.IObjectControl CachedControl21;
	protected com.norberen.cobol.program.IObjectControl CachedControl22;
	protected com.norberen.cobol.program.IObjectControl CachedControl23;
	protected com.norberen.cobol.program.IObjectControl CachedControl24;
	protected com.norberen.cobol.program.IObjectControl CachedControl25;
	/**
	 * Working area shared by every call. Offsets 0-15 are the header (code at 4-5, status at 1,
	 * event data at 8-15). Ranges 16-47, 56-103, 104-267, 272-319, 320-344, 352-397 and 576-583
	 * are the request regions passed to particular calls, 584-631 is the SaveState copy of 56-103,
	 * and 632-731 is scratch space for label conversion.
	 */
	private byte[] osBlock;
	/**
	 * Fixed bytes that are copied into osBlock to initialize header fields, to reset length fields
	 * before requests, and as a comparison value in getCurrentLabel; filled once, after
	 * Control.init has registered the class.
	 */
	static final byte[] litBlock;
	static {
		com.norberen.cobol.program.Control.init(IDYReader.class);
		litBlock = new byte[27];
		litBlock[0] = 0;
		litBlock[1] = 0;
		litBlock[2] = 0;
		litBlock[3] = 0;
		litBlock[4] = 0;
		litBlock[5] = 0;
		litBlock[6] = 0;
		litBlock[7] = 64;
		litBlock[8] = 32;
		litBlock[9] = 0;
		litBlock[10] = 16;
		litBlock[11] = 4;
		litBlock[12] = 0;
		litBlock[13] = 0;
		litBlock[14] = -92;
		litBlock[15] = 48;
		litBlock[16] = 1;
		litBlock[17] = 0;
		litBlock[18] = 0;
		litBlock[19] = 0;
		litBlock[20] = 8;
		litBlock[21] = 1;
		litBlock[22] = 9;
		litBlock[23] = 0;
		litBlock[24] = 0;
		litBlock[25] = 1;
		litBlock[26] = 9;
	}
	/**
	 * Location of the IDY file, set from the constructor argument and passed to cdi2 on each open;
	 * a value returned through WriteCTF_IDY replaces it.
	 */
	private String idy_location;
	/**
	 * Null until the first successful OpenHandle fills it; nothing clears it again, so the date is
	 * fetched from cdi2 at most once per instance.
	 */
	private String date_time;
	/**
	 * Returns the field as stored without any cdi2 call; OpenHandle reads the location through
	 * this getter.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "IDYLocation") 
	public String getIDYLocation() {
		String returnValue = null;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			// programEnter sits inside the try so that programExit in finally still runs after the
			// return below, or with runUnit still null if entry itself failed.
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = idy_location;
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Only changes the field and makes no call, so an open handle keeps its file; the new location
	 * is used at the next OpenHandle.
	 */
	@Override
	@com.norberen.cobol.info.SetProperty(value = "IDYLocation") 
	public void setIDYLocation(String value) {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			idy_location = value;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Null before OpenHandle has succeeded once; after that, the text built from the 6 bytes at
	 * 360 followed by the 8 bytes at 366 as read on that first open.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "DateTime") 
	public String getDateTime() {
		String returnValue = null;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = date_time;
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Makes no cdi2 call: it decodes the big-endian 32-bit value at 68-71 as left by the last call
	 * on the 56-103 region, or as written by GoToLine. Bytes 0, 0, 1, 44 give 300.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "CurrentLine") 
	public int getCurrentLine() {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			// Because + binds tighter than <<, this nests as ((((b68 << 8) + b69) << 8) + b70) <<
			// 8 plus b71, the big-endian assembly used throughout the class.
			returnValue = ((((osBlock[68] & 0xFF) << 8) + (osBlock[69] & 0xFF) << 8) + (osBlock[70] & 0xFF) << 8) + (osBlock[71] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * A single unsigned byte at 72, so the column ranges from 0 to 255; GoToLine sets it to 0.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "CurrentColumn") 
	public int getCurrentColumn() {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = (osBlock[72] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Unsigned byte 74 widened to short, giving 0 to 255.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "CurrentVerb") 
	public short getCurrentVerb() {
		short returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = (short)(osBlock[74] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * The big-endian value at 60-63 is read as a signed int, so a set top bit gives a negative id;
	 * FindContainingNode and FindNodeID callers treat negative ids as special.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "CurrentAnimID") 
	public int getCurrentAnimID() {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = ((((osBlock[60] & 0xFF) << 8) + (osBlock[61] & 0xFF) << 8) + (osBlock[62] & 0xFF) << 8) + (osBlock[63] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Writes the id big-endian into 60-63 and then issues code 13 on the 56-103 region, so the new
	 * id travels to cdi2 as part of that request rather than only changing local bytes.
	 */
	@Override
	@com.norberen.cobol.info.SetProperty(value = "CurrentAnimID") 
	public void setCurrentAnimID(int value) {
		int AnimNode = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			AnimNode = value;
			osBlock[60] = (byte)(AnimNode >> 24);
			osBlock[61] = (byte)(AnimNode >> 16);
			osBlock[62] = (byte)(AnimNode >> 8);
			osBlock[63] = (byte)AnimNode;
			com.norberen.cobol.program.Comp5.store16bit((short)13, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl1;
			if (CallObject == null) {
				CachedControl1 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl1;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48
				, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Returns the current label, or null. It saves 56-103 and issues code 20 with 352-357 as an
	 * extra area. Only when the status is 0 and the four bytes at 352 differ from the first four
	 * literal bytes does it copy them to 108, issue code 24 on 104-267, and convert the text at
	 * 152 into the national area 664-727 with CBL_STRING_CONVERT. RestoreState puts 56-103 back
	 * whether or not a label was found.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "CurrentLabel") 
	public String getCurrentLabel() {
		String returnValue = null;
		String labelString = null;
		int labelByteLength = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			labelString = null;
			// The code-20 call is given 56-103, so that region is saved first and restored before
			// returning, which leaves the position fields as the caller had them.
			SaveState();
			com.norberen.cobol.program.Comp5.store16bit((short)20, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl2;
			if (CallObject == null) {
				CachedControl2 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl2;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 352
				, 6, -1744830464), com.norberen.cobol.program.Reference.getNull());
			if (((osBlock[1] & 0xFF) == 0) && (com.norberen.cobol.program.Alphanumeric.compareAlphaToAlpha(osBlock, 352, litBlock, 0, 4) != 0)) {
				com.norberen.cobol.program.Comp5.store16bit((short)24, osBlock, 4);
				// The four bytes found at 352 go to 108, inside the 104-267 region that forms the
				// code-24 request.
				System.arraycopy(osBlock, 352, osBlock, 108, 4);
				com.norberen.cobol.program.IObjectControl CallObject1 = CachedControl3;
				if (CallObject1 == null) {
					CachedControl3 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject1 = CachedControl3;
				}
				((cdi2)CallObject1).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16
					, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 104
					, 164
					, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
				// Seeds the 4-byte field at 728 from the literal; CBL_STRING_CONVERT receives it
				// as a reference and the converted length is read back from it.
				com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 728, litBlock, 4, 4);
				// Copies as many bytes from 152 as the length byte at 188 gives into the 32-byte
				// input area at 632-663.
				com.norberen.cobol.program.Alphanumeric.moveAlphaToAlpha(osBlock, 152, osBlock, 632, (osBlock[188] & 0xFF), 32);
				// Fills the 64-byte output area with the literal byte at offset 8, so no bytes
				// from an earlier call remain past the converted text.
				com.norberen.cobol.program.National.moveAllAlphaLitToNat(litBlock, 8, osBlock, 664, 1, 64, false, this);
				com.norberen.cobol.program.IObjectControl CallObject2 = CachedControl4;
				if (CallObject2 == null) {
					CachedControl4 = com.norberen.cobol.program.Control.load(StringAPI.class, this);
					CallObject2 = CachedControl4;
				}
				((com.norberen.cobol.api.StringAPI)CallObject2).CBL_STRING_CONVERT(new com.norberen.cobol.program.Reference(osBlock
					, 632
					, 32
					, -1744830464), (osBlock[188] & 0xFF), 0, new com.norberen.cobol.program.Reference(osBlock
					, 664
					, 64, -402653184), new com.norberen.cobol.program.Reference(osBlock, 728, 4, 168345603), 1, 0, com.norberen.cobol.program.Reference.getNull());
				// The converted length is in bytes; halve it to get the character count
				labelByteLength = com.norberen.cobol.program.BigDecimal.divideUnsigned(((((osBlock[728] & 0xFF) << 8) + (osBlock[729] & 0xFF) << 8) + (osBlock[730] & 0xFF) << 8) + (osBlock[731] & 0xFF), 2);
				// The halved value is written back, so after this call 728-731 holds the character
				// count rather than the byte count.
				osBlock[728] = (byte)(labelByteLength >> 24);
				osBlock[729] = (byte)(labelByteLength >> 16);
				osBlock[730] = (byte)(labelByteLength >> 8);
				osBlock[731] = (byte)labelByteLength;
				// Example: a converted length of 20 becomes 10 after halving, and 10 * 2 = 20
				// bytes, ten national characters, are read from 664.
				labelString = com.norberen.cobol.program.Helper.moveNationalToString(osBlock, 664, labelByteLength * 2, false);
			}
			RestoreState();
			returnValue = labelString;
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Unlike the other getters, it issues a call (code 133) before reading. It then returns the
	 * unsigned big-endian 16-bit value at 92-93, which ranges from 0 to 65535. The call's status
	 * is left in byte 1 for getStatusCode.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "CurrentNode") 
	public int getCurrentNode() {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)133, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl5;
			if (CallObject == null) {
				CachedControl5 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl5;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
			returnValue = ((osBlock[92] & 0xFF) << 8) + (osBlock[93] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Big-endian 32-bit value at 332-335, inside the 25-byte region at 320-344 that
	 * FirstReferenceInStatement and NextReferenceInStatement pass to cdi2.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "ReferenceLine") 
	public int getReferenceLine() {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = ((((osBlock[332] & 0xFF) << 8) + (osBlock[333] & 0xFF) << 8) + (osBlock[334] & 0xFF) << 8) + (osBlock[335] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Unsigned byte 344, the last byte of that same 25-byte region, giving 0 to 255.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "ReferenceColumn") 
	public int getReferenceColumn() {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = (osBlock[344] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Byte 1 of the header as 0-255, read after every call as its result. After GetSourceLocation
	 * it reflects the close, and after GoToNode it reflects the second call whenever the first
	 * succeeded.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "StatusCode") 
	public short getStatusCode() {
		short returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = (short)(osBlock[1] & 0xFF);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * True only when byte 1 is exactly 4; any other nonzero status still gives false.
	 */
	@Override
	@com.norberen.cobol.info.GetProperty(value = "ErrNoMore") 
	public boolean getErrNoMore() {
		boolean returnValue = false;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = ((osBlock[1] & 0xFF) == 4);
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Builds the working area without calling cdi2. All 736 bytes start as spaces. Header byte 0,
	 * two-byte fields at 2, 6, 104 and 272, four bytes at 576 and single bytes at 16, 56, 308, 320
	 * and 352 are then set from fixed values, and 310-311 are zeroed. A null idylocation is stored
	 * as given, and date_time stays null so that the first successful open fetches it.
	 */
	public IDYReader(String idylocation) {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			osBlock = new byte[736];
			// Every byte not set below, including the unset parts of the request regions, is left
			// as a space rather than zero.
			com.norberen.cobol.program.Alphanumeric.initBlock(osBlock, 0, (byte)32, 736);
			osBlock[0] = -2;
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 2, litBlock, 9, 2);
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 6, litBlock, 11, 2);
			osBlock[16] = 32;
			osBlock[56] = 48;
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 104, litBlock, 13, 2);
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 272, litBlock, 15, 2);
			osBlock[308] = 80;
			com.norberen.cobol.program.Alphanumeric.initBlock(osBlock, 310, (byte)0, 2);
			osBlock[320] = 25;
			osBlock[352] = -36;
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 576, litBlock, 17, 4);
			idy_location = null;
			date_time = null;
			idy_location = idylocation;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Opens the handle with code 2, passing the header, the 16-47 region and the location as 265
	 * bytes of fixed-width text. On a nonzero status it closes the handle, keeps the open status
	 * and throws CoverageFNFException with message 10. On success it fetches the date once and,
	 * when the writer flags allow it, reports the open through WriteCTF_IDY.
	 */
	@Override
	public void OpenHandle() {
		try {
			com.norberen.cobol.program.RunUnitThread runUnit = null;
			try {
				runUnit = com.norberen.cobol.program.Control.programEnter(this);
				// Holds the location as fixed-width text; only the first 265 of its 272 bytes are
				// passed to cdi2.
				byte[] idylocation = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
				com.norberen.cobol.program.Helper.moveStringToAlpha(idylocation, 0, 265, getIDYLocation(), this);
				INLSReader tmpNLS = null;
				tmpNLS = (INLSReader) new NLSReader("tcov");
				com.norberen.cobol.program.Comp5.store16bit((short)2, osBlock, 4);
				boolean notFound = false;
				com.norberen.cobol.program.IObjectControl CallObject = CachedControl6;
				if (CallObject == null) {
					CachedControl6 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject = CachedControl6;
				}
				((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 16
					, 32, -1744830464), new com.norberen.cobol.program.Reference(idylocation, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
				if (notFound) {
					throw new CDI2NotFoundException(tmpNLS.GetMessage(11));
				}
				// CloseHandle makes its own call, which can overwrite byte 1, so the open status
				// is saved and put back afterwards; callers then see the open failure in
				// getStatusCode.
				if ((osBlock[1] & 0xFF) != 0) {
					byte openStatus = osBlock[1];
					CloseHandle();
					osBlock[1] = openStatus;
					java.util.List<String> msgparams = null;
					msgparams = new java.util.ArrayList<>();
					// The status byte becomes a one-character string in the platform default
					// charset, so a byte of 57 appears as "9"; the location is the second message
					// parameter.
					msgparams.add(new String(new byte[] {
						((byte)(osBlock[1] & 0xFF))}));
					msgparams.add(idy_location);
					throw new CoverageFNFException(tmpNLS.GetMessage(10, msgparams));
				}
				// Code 55 passes 46 bytes at 352-397. The date text comes from inside that area
				// and is built only while date_time is still null.
				if (date_time == null) {
					com.norberen.cobol.program.Comp5.store16bit((short)55, osBlock, 4);
					com.norberen.cobol.program.IObjectControl CallObject1 = CachedControl7;
					if (CallObject1 == null) {
						CachedControl7 = com.norberen.cobol.program.Control.load(cdi2.class, this);
						CallObject1 = CachedControl7;
					}
					((cdi2)CallObject1).cdi2(new com.norberen.cobol.program.Reference(osBlock
						, 0
						, 16
						, -1744830464), new com.norberen.cobol.program.Reference(osBlock
						, 352
						, 46, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
					date_time = (com.norberen.cobol.program.Helper.moveAlphaToString(osBlock, 360, 6, this) + com.norberen.cobol.program.Helper.moveAlphaToString(osBlock, 366, 8, this));
				}
				// At this point the code at offset 4 is 55 if the date was just fetched and 2
				// otherwise; the writer receives it by reference together with header bytes 8-15
				// and the location.
				if ((com.norberen.testcoverage.TestCoverage.getCTFWriter().getIsEventIDY() && com.norberen.testcoverage.TestCoverage.getCTFWriter().getIsLevelInfo())) {
					com.norberen.testcoverage.ICTFWriter tmpCTFWriter = null;
					tmpCTFWriter = com.norberen.testcoverage.TestCoverage.getCTFWriter();
					// load32bitU reads the two bytes at 4 as unsigned and the cast narrows the
					// result to short, so codes above 32767 appear negative to the writer.
					com.norberen.cobol.references.shortRef callHandle = new com.norberen.cobol.references.shortRef((short) (com.norberen.cobol.program.Comp5.load32bitU(osBlock, 4, 2)));
					com.norberen.cobol.program.Reference EventData = new com.norberen.cobol.program.Reference(osBlock
					, 8
					, 8, -1627389952);
					com.norberen.cobol.user_references.java.lang.StringRef refIDYLoc = new com.norberen.cobol.user_references.java.lang.StringRef(idy_location);
					tmpCTFWriter.WriteCTF_IDY(callHandle, EventData, refIDYLoc);
					// Masking keeps only the low 16 bits of whatever the writer left, and
					// store16bit puts them back at offset 4.
					com.norberen.cobol.program.Comp5.store16bit((short) ((callHandle.value & 0xFFFF) & 0xFFFF), osBlock, 4);
					idy_location = refIDYLoc.value;
				}
			} finally {
				com.norberen.cobol.program.Control.programExit(runUnit);
			}
		} catch (Throwable undeclared) {
			// Any throwable from the steps above, including the checked CoverageFNFException, is
			// rethrown as is, so the interface method needs no throws clause.
			throw sneakyThrow(undeclared);
		}
		
	}
	/**
	 * Stores code 5, lets the CTF writer record the event and change the code or location, and
	 * then closes on the header and the 16-47 region. The close status stays in byte 1 and is not
	 * acted on here.
	 */
	@Override
	public void CloseHandle() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)5, osBlock, 4);
			// The event is written before the close call, so the writer sees code 5 and header
			// bytes 8-15 as the previous call left them.
			if ((com.norberen.testcoverage.TestCoverage.getCTFWriter().getIsEventIDY() && com.norberen.testcoverage.TestCoverage.getCTFWriter().getIsLevelInfo())) {
				com.norberen.testcoverage.ICTFWriter tmpCTFWriter = null;
				tmpCTFWriter = com.norberen.testcoverage.TestCoverage.getCTFWriter();
				com.norberen.cobol.references.shortRef callHandle = new com.norberen.cobol.references.shortRef((short) (com.norberen.cobol.program.Comp5.load32bitU(osBlock, 4, 2)));
				com.norberen.cobol.program.Reference EventData = new com.norberen.cobol.program.Reference(osBlock
				, 8
				, 8, -1627389952);
				com.norberen.cobol.user_references.java.lang.StringRef refIDYLoc = new com.norberen.cobol.user_references.java.lang.StringRef(idy_location);
				tmpCTFWriter.WriteCTF_IDY(callHandle, EventData, refIDYLoc);
				com.norberen.cobol.program.Comp5.store16bit((short) ((callHandle.value & 0xFFFF) & 0xFFFF), osBlock, 4);
				idy_location = refIDYLoc.value;
			}
			// The close uses whatever code sits at offset 4 after the writer, which is 5 unless
			// WriteCTF_IDY changed it.
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl8;
			if (CallObject == null) {
				CachedControl8 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl8;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 16
				, 32, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Maps a sequence number to a line and a source path. It opens the handle, asks with code 66,
	 * closes the handle, and only then checks the status, so the handle is closed on both
	 * outcomes. A nonzero status throws CoverageFNFException with message 9, and a failure inside
	 * OpenHandle propagates from there.
	 */
	@Override
	public com.norberen.testcoverage.ISourceLocation GetSourceLocation(int seqno) {
		try {
			com.norberen.testcoverage.ISourceLocation returnValue = null;
			int rc = 0;
			java.lang.String path = null;
			INLSReader tmpNLS = null;
			com.norberen.cobol.program.RunUnitThread runUnit = null;
			try {
				runUnit = com.norberen.cobol.program.Control.programEnter(this);
				byte[] pathBlock = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
				OpenHandle();
				// Writes seqno big-endian into 280-283; for example, 258 becomes 0, 0, 1, 2.
				osBlock[280] = (byte)(seqno >> 24);
				osBlock[281] = (byte)(seqno >> 16);
				osBlock[282] = (byte)(seqno >> 8);
				osBlock[283] = (byte)seqno;
				// Blanks the 265 bytes that are passed, so any byte the call does not write reads
				// as a space.
				com.norberen.cobol.program.Alphanumeric.initBlock(pathBlock, 0, (byte)32, 265);
				com.norberen.cobol.program.Comp5.store16bit((short)66, osBlock, 4);
				// The bytes at 274-275 are read back as the path length after the call, so they
				// are reset from the literal before each request rather than carrying the previous
				// result.
				com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 274, litBlock, 21, 2);
				com.norberen.cobol.program.IObjectControl CallObject = CachedControl9;
				if (CallObject == null) {
					CachedControl9 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject = CachedControl9;
				}
				((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16
					, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 272
					, 48, -1744830464), new com.norberen.cobol.program.Reference(pathBlock, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
				// The status is copied before CloseHandle, whose own call can change byte 1.
				rc = (osBlock[1] & 0xFF) & 0xFFFF;
				CloseHandle();
				if (0 != rc) {
					tmpNLS = (INLSReader) new NLSReader("tcov");
					throw new CoverageFNFException(tmpNLS.GetMessage(9));
				}
				// A quoted path is returned without its surrounding quotes
				if (((pathBlock[0] & 0xFF) == 34)) {
					// Example: a quoted "/src/a.cbl" with a length of 12 yields the 10 characters
					// starting at index 1.
					path = com.norberen.cobol.program.Helper.moveAlphaToString(pathBlock, 1 , (((osBlock[274] & 0xFF) << 8) + (osBlock[275] & 0xFF) - 2), this);
				} else {
					path = com.norberen.cobol.program.Helper.moveAlphaToString(pathBlock, 0 , ((osBlock[274] & 0xFF) << 8) + (osBlock[275] & 0xFF), this);
				}
				// The line is the big-endian value at 288-291, read after the close; the close
				// call is given only the header and the 16-47 region, not 272-319.
				returnValue = new com.norberen.testcoverage.SourceLocation(((((osBlock[288] & 0xFF) << 8) + (osBlock[289] & 0xFF) << 8) + (osBlock[290] & 0xFF) << 8) + (osBlock[291] & 0xFF), path);
				return returnValue;
			} finally {
				com.norberen.cobol.program.Control.programExit(runUnit);
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
		
	}
	/**
	 * Works on whatever handle is already open and neither opens nor closes it. Code 10 on the
	 * 56-103 region comes first; its value at 68-71 is copied into 280-283 as the sequence number
	 * for a code-66 lookup, as in GetSourceLocation. Only the second call's status is checked, and
	 * 56-103 is not saved or restored.
	 */
	@Override
	public com.norberen.testcoverage.ISourceLocation GetMainSourceLocation() {
		try {
			com.norberen.testcoverage.ISourceLocation returnValue = null;
			java.lang.String path = null;
			INLSReader tmpNLS = null;
			com.norberen.cobol.program.RunUnitThread runUnit = null;
			try {
				runUnit = com.norberen.cobol.program.Control.programEnter(this);
				byte[] pathBlock = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
				com.norberen.cobol.program.Comp5.store16bit((short)10, osBlock, 4);
				com.norberen.cobol.program.IObjectControl CallObject = CachedControl10;
				if (CallObject == null) {
					CachedControl10 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject = CachedControl10;
				}
				((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16
					, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 56
					, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
				// The value at 68-71, the same field that getCurrentLine reads, becomes the
				// sequence number for the lookup.
				System.arraycopy(osBlock, 68, osBlock, 280, 4);
				com.norberen.cobol.program.Alphanumeric.initBlock(pathBlock, 0, (byte)32, 265);
				com.norberen.cobol.program.Comp5.store16bit((short)66, osBlock, 4);
				// The length field is reset before the request, as in GetSourceLocation.
				com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 274, litBlock, 21, 2);
				com.norberen.cobol.program.IObjectControl CallObject1 = CachedControl11;
				if (CallObject1 == null) {
					CachedControl11 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject1 = CachedControl11;
				}
				((cdi2)CallObject1).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16
					, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 272
					, 48, -1744830464), new com.norberen.cobol.program.Reference(pathBlock, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
				if ((0 != ((osBlock[1] & 0xFF) & 0xFFFF))) {
					tmpNLS = (INLSReader) new NLSReader("tcov");
					throw new CoverageFNFException(tmpNLS.GetMessage(9));
				}
				if (((pathBlock[0] & 0xFF) == 34)) {
					path = com.norberen.cobol.program.Helper.moveAlphaToString(pathBlock, 1 , (((osBlock[274] & 0xFF) << 8) + (osBlock[275] & 0xFF) - 2), this);
				} else {
					path = com.norberen.cobol.program.Helper.moveAlphaToString(pathBlock, 0 , ((osBlock[274] & 0xFF) << 8) + (osBlock[275] & 0xFF), this);
				}
				returnValue = new com.norberen.testcoverage.SourceLocation(((((osBlock[288] & 0xFF) << 8) + (osBlock[289] & 0xFF) << 8) + (osBlock[290] & 0xFF) << 8) + (osBlock[291] & 0xFF), path);
				return returnValue;
			} finally {
				com.norberen.cobol.program.Control.programExit(runUnit);
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
		
	}
	/**
	 * Uses the same request layout as GetSourceLocation but with code 67 and without opening or
	 * closing the handle. It returns the big-endian value at 288-291 on status 0 and 0 otherwise,
	 * so only getStatusCode can tell a failed lookup from a real 0. The path written into the
	 * local buffer is not read.
	 */
	@Override
	public int ConvertSeqNoToRawLineNumber(int seqno) {
		int returnValue = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			byte[] pathBlock = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
			osBlock[280] = (byte)(seqno >> 24);
			osBlock[281] = (byte)(seqno >> 16);
			osBlock[282] = (byte)(seqno >> 8);
			osBlock[283] = (byte)seqno;
			com.norberen.cobol.program.Alphanumeric.initBlock(pathBlock, 0, (byte)32, 265);
			com.norberen.cobol.program.Comp5.store16bit((short)67, osBlock, 4);
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 274, litBlock, 21, 2);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl12;
			if (CallObject == null) {
				CachedControl12 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl12;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 272
				, 48, -1744830464), new com.norberen.cobol.program.Reference(pathBlock, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
			returnValue = 0;
			if ((osBlock[1] & 0xFF) == 0) {
				returnValue = ((((osBlock[288] & 0xFF) << 8) + (osBlock[289] & 0xFF) << 8) + (osBlock[290] & 0xFF) << 8) + (osBlock[291] & 0xFF);
			}
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Stores only the low 16 bits of nodenumber at 92-93, so 65537 becomes 1. It then issues code
	 * 132 and, on status 0, follows with code 13 on the same region; afterwards byte 1 holds the
	 * status of the last call made.
	 */
	@Override
	public void GoToNode(int nodenumber) {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			osBlock[92] = (byte)(nodenumber >> 8);
			osBlock[93] = (byte)nodenumber;
			com.norberen.cobol.program.Comp5.store16bit((short)132, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl13;
			if (CallObject == null) {
				CachedControl13 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl13;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
			if ((osBlock[1] & 0xFF) == 0) {
				com.norberen.cobol.program.Comp5.store16bit((short)13, osBlock, 4);
				com.norberen.cobol.program.IObjectControl CallObject1 = CachedControl14;
				if (CallObject1 == null) {
					CachedControl14 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject1 = CachedControl14;
				}
				((cdi2)CallObject1).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16
					, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 56
					, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
			}
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Sets code 17, the big-endian line at 68-71 and column byte 72 to 0, then issues the call;
	 * the status is left in byte 1 for the caller.
	 */
	@Override
	public void GoToLine(int lineno) {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)17, osBlock, 4);
			osBlock[68] = (byte)(lineno >> 24);
			osBlock[69] = (byte)(lineno >> 16);
			osBlock[70] = (byte)(lineno >> 8);
			osBlock[71] = (byte)lineno;
			osBlock[72] = 0;
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl15;
			if (CallObject == null) {
				CachedControl15 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl15;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Returns the node that contains the current position, leaving 56-103 as found. It reads the
	 * current id and the current node, moves to that node and reads its id, and steps back one
	 * node when that id is negative or larger. Example: start id 500 at node 7; node 7's id 520
	 * gives 6, while 480 gives 7.
	 */
	@Override
	public int FindContainingNode() {
		int returnValue = 0;
		int id1 = 0;
		int id2 = 0;
		int nodeno = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			// SaveState keeps a single copy, so this pair must not wrap another SaveState user
			// such as FindNodeID or getCurrentLabel.
			SaveState();
			id1 = getCurrentAnimID();
			nodeno = getCurrentNode();
			GoToNode(nodeno);
			id2 = getCurrentAnimID();
			// The node starts after the current statement, so the containing node is the previous one
			if ((id2 < 0) || (id1 < id2)) {
				// When the current node is 0 this answers -1.
				nodeno = nodeno - 1;
				// setCurrentAnimID sends the starting id back with code 13, and RestoreState then
				// puts back the rest of 56-103.
				setCurrentAnimID(id1);
			}
			RestoreState();
			returnValue = nodeno;
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Returns the anim id of node nodenumber, or -1 when GoToNode ends with a nonzero status. The
	 * 56-103 fields are saved and restored around the move, but byte 1 keeps GoToNode's status.
	 */
	@Override
	public int FindNodeID(int nodenumber) {
		int returnValue = 0;
		int animid = 0;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			SaveState();
			GoToNode(nodenumber);
			animid = -1;
			if ((osBlock[1] & 0xFF) == 0) {
				animid = getCurrentAnimID();
			}
			RestoreState();
			returnValue = animid;
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Returns true only when FindNodeID gives a negative result for nodecount and a non-negative
	 * one for nodecount - 1. With ids at nodes 1-10, 11 gives true, while 10 and 12 give false.
	 * The handle is closed in both false cases and left open on true.
	 */
	@Override
	public boolean TestNodeCount(int nodecount) {
		boolean returnValue = false;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			returnValue = false;
			if (FindNodeID(nodecount) >= 0) {
				CloseHandle();
			} else {
				if (FindNodeID(nodecount - 1) < 0) {
					CloseHandle();
				} else {
					returnValue = true;
				}
			}
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Issues code 10 on the 56-103 region; getCurrentLine, getCurrentColumn, getCurrentVerb and
	 * getCurrentAnimID then decode the fields of that region.
	 */
	@Override
	public void FirstAnim() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)10, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl16;
			if (CallObject == null) {
				CachedControl16 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl16;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Code 12 on the same region; a status of 4 makes getErrNoMore true, so a stepping loop can
	 * stop on it.
	 */
	@Override
	public void NextAnim() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)12, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl17;
			if (CallObject == null) {
				CachedControl17 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl17;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Code 14 on the same region; like NextAnim, it reports its outcome only through byte 1.
	 */
	@Override
	public void PrevAnim() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)14, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl18;
			if (CallObject == null) {
				CachedControl18 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl18;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 56
				, 48, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Copies the current anim id from 60-63 into 328-331 of the 320-344 region before code 53, so
	 * the request carries the id of the current position; getReferenceLine and getReferenceColumn
	 * decode 332-335 and 344 afterwards.
	 */
	@Override
	public void FirstReferenceInStatement() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			System.arraycopy(osBlock, 60, osBlock, 328, 4);
			com.norberen.cobol.program.Comp5.store16bit((short)53, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl19;
			if (CallObject == null) {
				CachedControl19 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl19;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 320
				, 25, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Code 54 on the same region; the id at 328-331 is not copied here, so it is whatever
	 * FirstReferenceInStatement last put there.
	 */
	@Override
	public void NextReferenceInStatement() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			com.norberen.cobol.program.Comp5.store16bit((short)54, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl20;
			if (CallObject == null) {
				CachedControl20 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl20;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 320
				, 25, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Code 44 on 272-319 with a 265-byte name buffer that is never read. Unlike the path lookups,
	 * it does not reset 274-275 first.
	 */
	@Override
	public void FirstCopy() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			byte[] copyblock = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
			com.norberen.cobol.program.Comp5.store16bit((short)44, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl21;
			if (CallObject == null) {
				CachedControl21 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl21;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 272
				, 48, -1744830464), new com.norberen.cobol.program.Reference(copyblock, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Code 45, otherwise the same as FirstCopy, including the unread name buffer.
	 */
	@Override
	public void NextCopy() {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			byte[] copybook = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
			com.norberen.cobol.program.Comp5.store16bit((short)45, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl22;
			if (CallObject == null) {
				CachedControl22 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl22;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 272
				, 48, -1744830464), new com.norberen.cobol.program.Reference(copybook, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Issues code 46 with 274-275 reset and throws CoverageFNFException with message 9 on a
	 * nonzero status. Otherwise it builds a SourceLocation from the big-endian values at 280-283
	 * and 284-287 plus the file name, with quotes stripped as in GetSourceLocation.
	 */
	@Override
	public com.norberen.testcoverage.ISourceLocation GetCopybookLocation() {
		try {
			com.norberen.testcoverage.ISourceLocation returnValue = null;
			String copyfilename = null;
			INLSReader tmpNLSClass = null;
			com.norberen.cobol.program.RunUnitThread runUnit = null;
			try {
				runUnit = com.norberen.cobol.program.Control.programEnter(this);
				byte[] copybook = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
				com.norberen.cobol.program.Comp5.store16bit((short)46, osBlock, 4);
				com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 274, litBlock, 21, 2);
				com.norberen.cobol.program.IObjectControl CallObject = CachedControl23;
				if (CallObject == null) {
					CachedControl23 = com.norberen.cobol.program.Control.load(cdi2.class, this);
					CallObject = CachedControl23;
				}
				((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
					, 0
					, 16
					, -1744830464), new com.norberen.cobol.program.Reference(osBlock
					, 272
					, 48, -1744830464), new com.norberen.cobol.program.Reference(copybook, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
				// getStatusCode runs its own programEnter and programExit nested inside this one
				// and reads the same byte 1.
				if (getStatusCode() != 0) {
					tmpNLSClass = (INLSReader) new NLSReader("tcov");
					throw new CoverageFNFException(tmpNLSClass.GetMessage(9));
				}
				if ((copybook[0] & 0xFF) == 34) {
					copyfilename = com.norberen.cobol.program.Helper.moveAlphaToString(copybook, 1, (((osBlock[274] & 0xFF) << 8) + (osBlock[275] & 0xFF) - 2), this);
				} else {
					copyfilename = com.norberen.cobol.program.Helper.moveAlphaToString(copybook, 0, ((osBlock[274] & 0xFF) << 8) + (osBlock[275] & 0xFF), this);
				}
				returnValue = new com.norberen.testcoverage.SourceLocation(((((osBlock[280] & 0xFF) << 8) + (osBlock[281] & 0xFF) << 8) + (osBlock[282] & 0xFF) << 8) + (osBlock[283] & 0xFF), ((((osBlock[284] & 0xFF) << 8) + (osBlock[285] & 0xFF) << 8) + (osBlock[286] & 0xFF) << 8) + (osBlock[287] & 0xFF), copyfilename);
				return returnValue;
			} finally {
				com.norberen.cobol.program.Control.programExit(runUnit);
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
		
	}
	/**
	 * Returns the collection text, or "" on a nonzero status. The 4-byte length at 580-583 is
	 * reset from the literal before each call, because the quote handling below writes a shortened
	 * length back into it.
	 */
	@Override
	public String GetCollectionInfo() {
		String returnValue = null;
		byte[] nodeinfo = null;
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			byte[] CollectBlock = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 272);
			com.norberen.cobol.program.Comp5.store16bit((short)77, osBlock, 4);
			com.norberen.cobol.program.Alphanumeric.copyBlock(osBlock, 580, litBlock, 23, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl24;
			if (CallObject == null) {
				CachedControl24 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl24;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(osBlock
				, 576
				, 8, -1744830464), new com.norberen.cobol.program.Reference(CollectBlock, 0, 265, -1744830464), com.norberen.cobol.program.Reference.getNull());
			returnValue = "";
			if ((osBlock[1] & 0xFF) == 0) {
				// nodeinfo refers to the same array as CollectBlock, so the move below shifts the
				// text left by one byte inside that one buffer.
				nodeinfo = CollectBlock;
				// Strip the surrounding quotes and shorten the length accordingly
				if ((CollectBlock[0] & 0xFF) == 34) {
					int infoLength = ((((osBlock[580] & 0xFF) << 8) + (osBlock[581] & 0xFF) << 8) + (osBlock[582] & 0xFF) << 8) + (osBlock[583] & 0xFF) - 2;
					osBlock[580] = (byte)(infoLength >> 24);
					osBlock[581] = (byte)(infoLength >> 16);
					osBlock[582] = (byte)(infoLength >> 8);
					osBlock[583] = (byte)infoLength;
					// Example: a quoted "abc" with a length of 5 becomes length 3; the three bytes
					// from index 1 move to index 0, and abc is returned.
					com.norberen.cobol.program.Alphanumeric.moveAlphaToAlpha(CollectBlock, 1 , nodeinfo, 0, ((((osBlock[580] & 0xFF) << 8) + (osBlock[581] & 0xFF) << 8) + (osBlock[582] & 0xFF) << 8) + (osBlock[583] & 0xFF), 265);
				}
				returnValue = com.norberen.cobol.program.Helper.moveAlphaToString(nodeinfo, 0 , ((((osBlock[580] & 0xFF) << 8) + (osBlock[581] & 0xFF) << 8) + (osBlock[582] & 0xFF) << 8) + (osBlock[583] & 0xFF), this);
			}
			return returnValue;
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Fills four out-parameters from one code-138 call that receives 402 bytes of a 408-byte local
	 * area; on a nonzero status all four are set to 0.
	 */
	@Override
	public void GetBasicCountInfo(com.norberen.cobol.references.intRef talliedlines, com.norberen.cobol.references.intRef totallines, com.norberen.cobol.references.intRef firstexecline, com.norberen.cobol.references.intRef count) {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			byte[] basicnode = com.norberen.cobol.program.Control.allocateLocalStorage(runUnit, 408);
			com.norberen.cobol.program.Comp5.store16bit((short)138, osBlock, 4);
			com.norberen.cobol.program.IObjectControl CallObject = CachedControl25;
			if (CallObject == null) {
				CachedControl25 = com.norberen.cobol.program.Control.load(cdi2.class, this);
				CallObject = CachedControl25;
			}
			((cdi2)CallObject).cdi2(new com.norberen.cobol.program.Reference(osBlock
				, 0
				, 16
				, -1744830464), new com.norberen.cobol.program.Reference(basicnode
				, 0
				, 402, -1744830464), com.norberen.cobol.program.Reference.getNull(), com.norberen.cobol.program.Reference.getNull());
			if ((osBlock[1] & 0xFF) != 0) {
				talliedlines.value = 0;
				totallines.value = 0;
				firstexecline.value = 0;
				count.value = 0;
			} else {
				// The tallied and total lines are big-endian 32-bit values at 0-3 and 381-384 of
				// the local area.
				talliedlines.value = ((((basicnode[0] & 0xFF) << 8) + (basicnode[1] & 0xFF) << 8) + (basicnode[2] & 0xFF) << 8) + (basicnode[3] & 0xFF);
				totallines.value = ((((basicnode[381] & 0xFF) << 8) + (basicnode[382] & 0xFF) << 8) + (basicnode[383] & 0xFF) << 8) + (basicnode[384] & 0xFF);
				// firstexecline and count come from two-byte Comp5 fields at 338 and 340, read
				// unsigned. count is their difference: 150 at 340 and 100 at 338 give 50, and it
				// is negative when the field at 340 is the smaller.
				firstexecline.value = com.norberen.cobol.program.Comp5.load32bitU(basicnode, 338, 2);
				count.value = (com.norberen.cobol.program.Comp5.load32bitU(basicnode, 340, 2) - com.norberen.cobol.program.Comp5.load32bitU(basicnode, 338, 2));
			}
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	/**
	 * Copies the 48 bytes at 56-103 into the single slot at 584-631; a second SaveState before
	 * RestoreState overwrites the first copy.
	 */
	private final void SaveState()  {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			System.arraycopy(osBlock, 56, osBlock, 584, 48);
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
	}
	/**
	 * Copies the slot back over 56-103, undoing local changes to the position fields; byte 1 and
	 * every other region are left as they are.
	 */
	private final void RestoreState()  {
		com.norberen.cobol.program.RunUnitThread runUnit = null;
		try {
			runUnit = com.norberen.cobol.program.Control.programEnter(this);
			System.arraycopy(osBlock, 584, osBlock, 56, 48);
		} finally {
			com.norberen.cobol.program.Control.programExit(runUnit);
		}
		
	}
	// Rethrows any throwable, including checked exceptions the interface methods do not declare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so no check happens at run time and the throwable propagates as
		// it is; the declared RuntimeException is never returned and only lets callers write throw
		// sneakyThrow(...).
		throw (T) thrown;
	}
	
}
