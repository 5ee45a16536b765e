/*
 * Enumerates the outcomes of loading a structure file. Each constant pairs the numeric code
 * reported by the loader with a localised message, looked up once when the constants are
 * initialised. findError turns a raw code back into a constant.
 */
package com.norberen.dtools.components.structureio.structureselector;

import com.norberen.dtools.nls.NLS;

/**
 * {@link StructureManager}
 */
public enum DFStrCnvStatus
{
	OK(0, ""),
	OK_NO_KEYS(22, NLS.get("DFStrCnvStatus.NoKeys")), 
	OK_NO_CONDS(23, NLS.get("DFStrCnvStatus.NoConditions")), 
	ERROR_GENERIC_P5(3, NLS.get("DFStrCnvStatus.V5Error")), 
	ERROR_GENERIC_P6(6, NLS.get("DFStrCnvStatus.V6Error")),
	ERROR_INCOMPATIBLE(13, NLS.get("DFStrCnvStatus.Incompatible")),
	UNKNOWN(99, NLS.get("DFStrCnvStatus.Unknown"));
	
	private final int _code;
	private final String _message;
	
	DFStrCnvStatus(int code, String message)
	{
		_code = code;
		_message = message;
	}
	
	public int getErrorCode()
	{
		return _code;
	}
	
	public boolean isOK()
	{
		return this == OK;
	}
	
	public String getMessage()
	{
		return _message;
	}
	
	/**
	 * Scans every constant in declaration order. A code that matches none, such as 5, yields
	 * UNKNOWN, so this method never returns null.
	 */
	public static DFStrCnvStatus findError(int errorCode)
	{
		DFStrCnvStatus[] errors = DFStrCnvStatus.values();
		
		for(DFStrCnvStatus error : errors)
		{
			int code = error.getErrorCode();
			
			if(code == errorCode)
			{
				return error;
			}
		}
		
		return UNKNOWN;
	}
}
