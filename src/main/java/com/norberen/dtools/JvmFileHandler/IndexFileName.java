/*
 * Holds one fixed 260-byte text field, set and read as the IndexFileName string property through
 * Helper's string moves and wrapped by get_Reference over the same 260 bytes.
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
public class IndexFileName implements IObjectControl {
	
	private transient ObjectControl control;
	/**
	 * The setter, the getter and get_Reference all use this full 260-byte length from offset 0.
	 */
	private byte[] workingBlock = new byte[260];
	/**
	 * 83 bytes filled once by Helper.initBytes when the class loads and shared by all instances.
	 */
	final static byte [] literalBlock;
	protected IObjectControl childControl1, childControl2, childControl3;
	
	static {
		Control.init(IndexFileName.class);
		literalBlock = new byte[83];
		Helper.initBytes(IndexFileName.class, literalBlock);
	}

	public void set__MF_CONTROL(ObjectControl value) {
		this.control = value;
	}

	public ObjectControl get__MF_CONTROL() {
		return this.control;
	}
	
	public IndexFileName() {
	}
	
	@SetProperty("IndexFileName")
	public void setIndexFileName(String value) {
		// Writes value across the whole field, replacing any earlier name.
		Helper.moveStringToAlpha(this.workingBlock, 0, 260, value, this);
	}
	
	@GetProperty("IndexFileName")
	public String getIndexFileName() {
		return (Helper.moveAlphaToString(this.workingBlock, 0, 260, this));
	}
	
	public Reference get_Reference() {
		// Offset 0 and length 260 span the entire field.
		return new Reference(this.workingBlock, 0, 260);
	}
	
}
