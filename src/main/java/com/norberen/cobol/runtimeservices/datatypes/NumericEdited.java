/*
 * Field whose size comes from the descriptor string fd. Every constructor chains to the
 * four-argument one, which copies the OEM bytes of a given value into storage only if they fit
 * exactly.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

public class NumericEdited extends COBOLType 
{

	public NumericEdited(String fd)
	{
		this(fd,null,0,null);
	}
	
	public NumericEdited(String fd, String _Value)
	{
		this(fd,null,0,_Value);
	}
	
	public NumericEdited(String fd, byte[] _Bytes, int _Offset)
	{
		this(fd,_Bytes,_Offset,null);
	}
	
	public NumericEdited(String fd, byte[] _Bytes, int _Offset, String _Value)
	{
		super(17, 0, 8, 0, 0, 0, 0, fd);
		Bytes = _Bytes;
		Offset = _Offset;

		if (_Value == null)
			return;

		// FieldSize is set only when a value is given; a field built without one keeps whatever
		// the parent left.
		FieldSize = Desc.csize;

		if (_Bytes == null)
		{
			Bytes = new byte[FieldSize];
			Offset = 0;
		}

		byte[] a = GetOEMBytes(_Value);

		// A value that is one byte too long or too short is rejected with runtime error 200;
		// nothing is padded.
		if (a.length != FieldSize)
			throw new COBOLRuntimeException(RunUnit.getRunUnit(this), 200, "Invalid value for numeric field");
		// copy the value into our buffer
		System.arraycopy(a, 0, Bytes, Offset, FieldSize);
		
	}
	
}
