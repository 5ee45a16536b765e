/*
 * Field whose layout comes from the descriptor string fd. Every constructor chains to the
 * four-argument one, which copies the OEM bytes of a given value into the field's storage.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

public class ExternalFloat extends COBOLType 
{
	
	public ExternalFloat(String fd)
	{
		this(fd,null,0,null);
	}
	
	public ExternalFloat(String fd, String Value)
	{
		this(fd,null,0,Value);
	}
	
	public ExternalFloat(String fd, byte[] _Bytes, int _Offset)
	{
		this(fd,_Bytes,_Offset,null);
	}
	
	public ExternalFloat(String fd, byte[] _Bytes, int _Offset, String _Value)
	{
		super(18, 0, 8, 0, 0, 0, 0, fd);
		Bytes = _Bytes;
		Offset = _Offset;

		if (_Value == null)
			return;

		// The size comes from the descriptor built by super, not from an argument.
		FieldSize = Desc.csize;

		if (_Bytes == null)
		{
			Bytes = new byte[FieldSize];
			Offset = 0;
		}

		byte[] a = GetOEMBytes(_Value);
		// The encoded value must fill the field exactly; it is never padded or truncated. For
		// example, a 4-byte result for a 5-byte field raises error 200.
		if (a.length != FieldSize)
			throw new COBOLRuntimeException(RunUnit.getRunUnit(this), 200, "Invalid value for external float field");	
		System.arraycopy(a, 0, Bytes, Offset, FieldSize);
	}
	
}
