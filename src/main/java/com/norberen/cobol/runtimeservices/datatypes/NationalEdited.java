/*
 * Field whose size comes from the descriptor string fd. Every constructor chains to the
 * four-argument one, which copies the OEM bytes of a given value into storage only if they fit
 * exactly.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

public class NationalEdited extends COBOLType 
{

	public NationalEdited(String fd)
	{
		this(fd,null,0,null);
	}
	
	public NationalEdited(String fd, String _Value)
	{
		this(fd,null,0,_Value);
	}
	
	public NationalEdited(String fd, byte[] _Bytes, int _Offset)
	{
		this(fd,_Bytes,_Offset,null);
	}
	
	public NationalEdited(String fd, byte[] _Bytes, int _Offset, String _Value)
	{
		super(22, 0, 8, 0, 0, 0, 0, fd);
		Bytes = _Bytes;
		Offset = _Offset;

		if (_Value == null)
			return;

		// FieldSize is set only here, when a value is given; a field built without one leaves it
		// untouched.
		FieldSize = Desc.csize;

		if (_Bytes == null)
		{
			Bytes = new byte[FieldSize];
			Offset = 0;
		}

		byte[] a = GetOEMBytes(_Value);

		// Any mismatch, longer or shorter, raises runtime error 200 instead of padding or cutting
		// the value.
		if (a.length != FieldSize)
			throw new COBOLRuntimeException(RunUnit.getRunUnit(this), 200,
					"Invalid value for national edited field");
		// copy the value into our buffer
		System.arraycopy(a, 0, Bytes, Offset, FieldSize);
	}
	
	
}
