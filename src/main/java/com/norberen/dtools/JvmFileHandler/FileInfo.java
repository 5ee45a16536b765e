/*
 * Holds a 16-byte block exposed as properties: bytes 0 to 7 hold Filesize, 8 to 11 Filedate and 12
 * to 15 Filetime, each stored most significant byte first. The FileInfo string property reads or
 * writes all 16 bytes as text and so overlaps the numbers. get_Reference wraps the block as one
 * argument.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.DebugIDYFile;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

@Settings(value1 = 0, value2 = 7428, value3 = 0)
@DebugIDYFile("d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")
@Charset("ASCII")
public class FileInfo implements IObjectControl {
	
	private transient ObjectControl control;
	private byte[] workingBlock = new byte[16];
	/**
	 * 83 bytes filled once by Helper.initBytes at class load and shared by every instance.
	 */
	final static byte [] literalBlock;
	protected IObjectControl childControl1, childControl2, childControl3;
	
	static {
		Control.init(FileInfo.class);
		literalBlock = new byte[83];
		Helper.initBytes(FileInfo.class, literalBlock);
	}

	public void set__MF_CONTROL(ObjectControl value) {
		this.control = value;
	}

	public ObjectControl get__MF_CONTROL() {
		return this.control;
	}
	
	public FileInfo() {
	}
	
	@SetProperty("FileInfo")
	public void setFileInfo(String value) {
		// Overwrites all 16 bytes, so any size, date or time set earlier is replaced.
		Helper.moveStringToAlpha(this.workingBlock, 0, 16, value, this);
	}
	
	@GetProperty("FileInfo")
	public String getFileInfo() {
		return (Helper.moveAlphaToString(this.workingBlock, 0, 16, this));
	}

	@SetProperty("Filesize")	
	public void setFilesize(long value) {
		byte[] aix = this.workingBlock;
		int wkix = 0;
		byte[] dest = aix;
		int destix = wkix + 8;
		// Writes from index 7 down to 0, lowest byte first; 258 leaves byte 6 as 1, byte 7 as 2
		// and bytes 0 to 5 as 0, and a negative value fills the high bytes with 0xFF because >>
		// keeps the sign.
		long tempvalue = value;
		do {
			destix = destix - 1;
			long longValue = tempvalue;
			tempvalue >>= 8;
			dest[destix] = (byte) longValue;
		} while (destix != wkix);
	}
	
	@GetProperty("Filesize")	
	public long getFilesize() {
		byte[] aix = this.workingBlock;
		int wkix = 0;
		byte[] source = aix;
		int srcix = wkix + 7;
		// Starts from byte 0 and shifts in bytes 1 to 7; all 64 bits are used, so any value
		// setFilesize stored, negatives included, reads back unchanged.
		long tempvalue = (source[wkix] & 0xFF);
		do {
			++wkix;
			tempvalue = (tempvalue << 8) + (source[wkix] & 0xFF);
		} while (wkix != srcix);
		return tempvalue;
	}
	
	@SetProperty("Filedate")
	public void setFiledate(int value) {		
		// Big-endian in bytes 8 to 11; getFiledate rebuilds every int value exactly, since the
		// final shifts wrap back to the same sign.
		this.workingBlock[11] = (byte) value;
		value >>= 8;
		this.workingBlock[10] = (byte) value;
		value >>= 8;
		this.workingBlock[9] = (byte) value;
		value >>= 8;
		this.workingBlock[8] = (byte) value;
	}
	
	@GetProperty("Filedate")
	public int getFiledate() {		
		int returnvalue = (this.workingBlock[8] & 0xFF);
		returnvalue = (returnvalue << 8) + (this.workingBlock[9] & 0xFF);
		returnvalue = (returnvalue << 8) + (this.workingBlock[10] & 0xFF);
		returnvalue = (returnvalue << 8) + (this.workingBlock[11] & 0xFF);
		return returnvalue;
	}

	@SetProperty("Filetime")
	public void setFiletime(int value) {		
		// Same layout as the date, in bytes 12 to 15.
		this.workingBlock[15] = (byte) value;
		value >>= 8;
		this.workingBlock[14] = (byte) value;
		value >>= 8;
		this.workingBlock[13] = (byte) value;
		value >>= 8;
		this.workingBlock[12] = (byte) value;
	}
	
	@GetProperty("Filetime")
	public int getFiletime() {	
		int returnvalue = (this.workingBlock[12] & 0xFF);
		returnvalue = (returnvalue << 8) + (this.workingBlock[13] & 0xFF);
		returnvalue = (returnvalue << 8) + (this.workingBlock[14] & 0xFF);		
		returnvalue = (returnvalue << 8) + (this.workingBlock[15] & 0xFF);
		return returnvalue;
	}
	
	public Reference get_Reference() {
		// Spans the whole 16-byte block, numeric fields included.
		return new Reference(this.workingBlock, 0, 16);
	}
	
}
