/*
 * Numeric field written through BigDecimal.storeDisplayU with a given digit count and scale. Every
 * constructor chains to the five-argument one, which writes an initial value only when one is
 * given.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class DisplayU extends COBOLType 
{

	public DisplayU(int _digits, int _decimalPlaces)
	{
		this(_digits, _decimalPlaces, null, 0, null);
	}
	
	public DisplayU(int _digits, int _decimalPlaces, String _Value)
	{
		this(_digits, _decimalPlaces, null, 0, _Value);
	}
	
	public DisplayU(int _digits, int _decimalPlaces, byte[] _Bytes, int _Offset)
	{
		this(_digits, _decimalPlaces, _Bytes, _Offset, null);
	}
	public DisplayU(int _digits, int _decimalPlaces, byte[] _Bytes, int _Offset, String _Value)
	{
		super(16, _digits, 8, 0, 0, _digits, _decimalPlaces, null); 
		Bytes = _Bytes;
		Offset = _Offset;

		// Without a value, Bytes and Offset stay as passed (possibly null) and FieldSize is not
		// set.
		if (_Value == null)
			return;

		FieldSize = _digits;

		if (_Bytes == null)
		{
			// A fresh buffer is one byte per digit. For example, 5 digits gives a 5-byte buffer at
			// offset 0.
			Bytes = new byte[FieldSize];
			Offset = 0;
		}

		BigDecimal bd = BigDecimal.parse(_Value);
		BigDecimal.storeDisplayU(bd, Bytes, Offset, _digits, _decimalPlaces);	
	}
}
