/*
 * Checked exception that carries the structure file that failed to load and the status saying why;
 * its message comes from that status, not from the superclass.
 */
package com.norberen.dtools.components.structureio.structureselector;

import com.norberen.dtools.components.fileio.components.MFFile;

/**
 * {@link StructureManager}
 */
public class StructureConvertException extends Exception
{
	private MFFile _strFile;
	private DFStrCnvStatus _convertStructureStatus;
	
	public StructureConvertException(MFFile strFile, DFStrCnvStatus convertStructureStatus)
	{
		_strFile = strFile;
		_convertStructureStatus = convertStructureStatus;
	}
	
	public DFStrCnvStatus getStatus()
	{
		return _convertStructureStatus;
	}
	
	public MFFile getFile()
	{
		return _strFile;
	}

	@Override
	public String getMessage()
	{
		return _convertStructureStatus.getMessage();
	}
	
	
}
