/*
 * Field sized by _labelLength. Every constructor chains to the four-argument one, which writes any
 * initial value by moving its OEM bytes as DBCS data.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.datatypes.util.COBOLDesc;
import com.norberen.cobol.program.DBCS;

public class National extends COBOLType 
{

	public National(int _labelLength)
	{	
		this(_labelLength, null, 0, null);
	}
	
	public National(int _labelLength, String _Value)
	{
		this(_labelLength, null, 0, _Value);
	}
	
	public National(int _labelLength, byte[] _Bytes, int _Offset)
	{
		this(_labelLength, _Bytes, _Offset, null);
	}
	
	public National(int _labelLength, byte[] _Bytes, int _Offset, String _Value)
	{
		super(21, _labelLength, 8, 0, 0, 0, 0, null);
		Bytes = _Bytes;
		Offset = _Offset;

		if (_Value == null)
			return;

		FieldSize = _labelLength;

		if (_Bytes == null)
		{
			Bytes = new byte[FieldSize];
			Offset = 0;
		}

		byte[] a = GetOEMBytes(_Value);
		
		COBOLDesc cd = (COBOLDesc)Desc;
		// Unlike the edited types, the source and target lengths may differ, because
		// moveDbcsToDbcs receives both lengths plus the descriptor's IsDBSPACE flag.
		DBCS.moveDbcsToDbcs(a, 0, Bytes, Offset, a.length, FieldSize, cd.IsDBSPACE());
	}
	
}
