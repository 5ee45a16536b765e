/*
 * Holds a data file name in a fixed 260-byte area and exposes it both as a string property and as
 * a reference to the raw bytes.
 */
package com.norberen.dtools.JvmFileHandler;

import com.norberen.cobol.program.IObjectControl;

@com.norberen.cobol.info.Charset(value = "ASCII")    
@com.norberen.cobol.info.DebugIDYFile(value = "d:\\packages\\pkg_348841\\bln_873\\FILERECORDEDITOR\\src\\jvmFileHandler\\built\\x86\\bin\\JvmFileIO.idy")    
@com.norberen.cobol.info.Settings(value1 = 0, value2 = 7428, value3 = 0)    
public class DataFileName implements com.norberen.cobol.program.IObjectControl
{
	private transient com.norberen.cobol.program.ObjectControl objectControl;
	/**
	 * setDataFileName and getDataFileName convert between a String and these 260 bytes;
	 * get_Reference wraps the same array, so writes through it change what getDataFileName
	 * returns.
	 */
	private byte[] workingStorage = new byte[260];
	final static byte[] literals;
	static
	{
		com.norberen.cobol.program.Control.init(DataFileName.class);
		literals = new byte[83];
		// The 83 literal bytes are filled by Helper.initBytes for this class.
		com.norberen.cobol.program.Helper.initBytes(DataFileName.class, literals);
	}
	public void set__MF_CONTROL(com.norberen.cobol.program.ObjectControl value) { objectControl = value; }
	public com.norberen.cobol.program.ObjectControl get__MF_CONTROL() { return objectControl; }

	@com.norberen.cobol.info.SetProperty(value = "DataFileName")    
	public void setDataFileName(String pv)
	{
		com.norberen.cobol.program.Helper.moveStringToAlpha(workingStorage,0,260,pv,this);
	}
	@com.norberen.cobol.info.GetProperty(value = "DataFileName")    
	public String getDataFileName()
	{
		return com.norberen.cobol.program.Helper.moveAlphaToString(workingStorage,0,260,this);
	}
	
	public com.norberen.cobol.program.Reference get_Reference()
	{
		return new com.norberen.cobol.program.Reference(workingStorage,0,260);
	}
	
	
	protected IObjectControl proxy1;
	protected IObjectControl proxy2;
	protected IObjectControl proxy3;
}
