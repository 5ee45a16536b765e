/*
 * Holds a 20-byte parameter block exposed as properties: FileHandle in bytes 0 to 3 through Comp5,
 * and RecCurOffset in bytes 4 to 11 and RecDestOffset in bytes 12 to 19, both stored most
 * significant byte first. The FsParams string property covers all 20 bytes, and get_Reference
 * wraps the block as one argument.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

@Settings(value1 = 0, value2 = 7428, value3 = 0)
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
@Charset("ASCII")
public class FsParams implements IObjectControl {
	
	private transient ObjectControl control;
	private byte[] workingBlock = new byte[20];
	final static byte [] literalBlock;
	protected IObjectControl childControl1, childControl2, childControl3;
	
	static {
		Control.init(FsParams.class);
		literalBlock = new byte[83];
		Helper.initBytes(FsParams.class, literalBlock);
	}

	public void set__MF_CONTROL(ObjectControl value) {
		this.control = value;
	}

	public ObjectControl get__MF_CONTROL() {
		return this.control;
	}
	
	public FsParams() {
	}
	
	@SetProperty("FsParams")
	public void setFsParams(String value) {
		// Writes all 20 bytes, replacing the handle and both offsets.
		Helper.moveStringToAlpha(this.workingBlock, 0, 20, value, this);
	}
	
	@GetProperty("FsParams")
	public String getFsParams() {
		return (Helper.moveAlphaToString(this.workingBlock, 0, 20, this));
	}
	
	@SetProperty("FileHandle")
	public void setFileHandle(int value) {
		Comp5.store32bit(value, this.workingBlock, 0);
	}
	
	@GetProperty("FileHandle")
	public int getFileHandle() {
		// Reads the same four bytes at offset 0 that setFileHandle writes with store32bit.
		return Comp5.load32bitU(this.workingBlock, 0, 4);
	}

	@SetProperty("RecCurOffset")	
	public void setRecCurOffset(long value) {
		byte[] aix = this.workingBlock;
		int wkix = 4;
		byte[] dest = aix;
		// destix starts at 12 and is decremented before each write, so bytes 11 down to 4 get the
		// value, lowest byte at 11; the loop stops after index 4.
		int destix = wkix + 8;
		long tempvalue = value;
		do {
			destix = destix - 1;
			long longValue = tempvalue;
			tempvalue >>= 8;
			dest[destix] = (byte) longValue;
		} while (destix != wkix);
	}
	
	@GetProperty("RecCurOffset")	
	public long getRecCurOffset() {
		byte[] aix = this.workingBlock;
		int wkix = 4;
		byte[] source = aix;
		// srcix is 11, so bytes 4 to 11 are combined with byte 4 as the highest.
		int srcix = wkix + 7;
		long tempvalue = (source[wkix] & 0xFF);
		do {
			++wkix;
			tempvalue = (tempvalue << 8) + (source[wkix] & 0xFF);
		} while (wkix != srcix);
		return tempvalue;
	}
	
	@SetProperty("RecDestOffset")	
	public void setRecDestOffset(long value) {
		byte[] aix = this.workingBlock;
		int wkix = 12;
		byte[] dest = aix;
		// Starts at 20, so byte 19, the block's last, gets the lowest byte and the final write
		// lands on byte 12.
		int destix = wkix + 8;
		long tempvalue = value;
		do {
			destix = destix - 1;
			long longValue = tempvalue;
			tempvalue >>= 8;
			dest[destix] = (byte) longValue;
		} while (destix != wkix);
	}

	@GetProperty("RecDestOffset")	
	public long getRecDestOffset() {
		byte[] aix = this.workingBlock;
		int wkix = 12;
		byte[] source = aix;
		// srcix is 19, so the read ends on the block's last byte.
		int srcix = wkix + 7;
		long tempvalue = (source[wkix] & 0xFF);
		do {
			++wkix;
			tempvalue = (tempvalue << 8) + (source[wkix] & 0xFF);
		} while (wkix != srcix);
		return tempvalue;
	}
	
	public Reference get_Reference() {
		// Length 20 spans the handle and both offsets.
		return new Reference(this.workingBlock, 0, 20);
	}
	
}
