/*
 * Presents a slice of a Reference's byte array to native code and copies any changes back.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.DataType;

public class NativeReference implements DataType
{
	private Reference sourceReference;
	private byte[] bytes;
	
	private int length;
	private Boolean copyBackRequired;
	
	public NativeReference(Reference source) 
	{
		length = source.length;
		// A length of 0 means the rest of the array from index; for example, 10 bytes at index 2
		// give 8.
		if((length) == 0)
		{
			length = (source.bytes.length - source.index);
		}
		sourceReference = source;
		//Optimisation to ensure we don't copy when not required
		if (sourceReference.index == 0 && (length == sourceReference.bytes.length ))
		{
			// When the slice is the whole array (index 0, 10 of 10 bytes), the array itself is
			// shared and synchronizeData has nothing to copy.
			copyBackRequired = false;
			bytes = sourceReference.bytes;
		}
		else
		{
			copyBackRequired = true;
			bytes = new byte[length];
			// Clamps the copy to the bytes left after index: with an array of 10, index 6 and
			// length 8, the buffer holds 8 bytes, 4 are copied, and synchronizeData writes back
			// those 4.
			length = min(sourceReference.bytes.length - sourceReference.index,length);
			System.arraycopy(sourceReference.bytes, sourceReference.index, bytes, 0, length);
		}
	}
	
	private int min(int a, int b)
	{
		return a < b ? a : b;
	}
	
	public byte[] getBytes() throws CobolException, Exception 
	{
		return bytes;
	}

	public void synchronizeData() throws CobolException, Exception 
	{
		if(copyBackRequired)
		{
			System.arraycopy(bytes, 0, sourceReference.bytes, sourceReference.index, length);
		}
	}
}
