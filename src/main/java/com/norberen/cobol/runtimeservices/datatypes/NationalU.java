/*
 * Field sized by _labelLen. When an initial value is given, it is encoded as UTF-16 and moved with
 * moveNatToNat; the shorter constructors chain to the four-argument one.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.datatypes.util.COBOLDesc;

public class NationalU extends COBOLType 
{

	public NationalU(int _labelLen)
	{
		this(_labelLen, null, 0, null);
	}
	
	public NationalU(int _labelLen, String _Value)
	{
		this(_labelLen, null, 0, _Value);
	}
	
	public NationalU(int _labelLen, byte[] _Bytes, int _Offset)
	{
		this(_labelLen, _Bytes, _Offset, null);
	}
	
	public NationalU(int _labelLen, byte[] _Bytes, int _Offset, String _Value)
	{
		super(21, _labelLen, 9, 0, 0, 0, 0, null);

		Bytes = _Bytes;
		Offset = _Offset;

		if (_Value == null)
			return;

		FieldSize = _labelLen;

		if (_Bytes == null)
		{
			Bytes = new byte[FieldSize];
			Offset = 0;
		}

		byte[] a = GetUTF16Bytes(_Value);
		
		COBOLDesc cd = (COBOLDesc)Desc;
		// The move receives the encoded length, FieldSize and the descriptor's IsNPORTABLE flag,
		// so the two lengths need not match, unlike the edited types.
		com.norberen.cobol.program.National.moveNatToNat(a, 0, Bytes, Offset, a.length, FieldSize, cd.IsNPORTABLE());
	}
	
}
