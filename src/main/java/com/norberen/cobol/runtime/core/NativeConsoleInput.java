package com.norberen.cobol.runtime.core;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.lang.ReturnCode;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class NativeConsoleInput extends InputStream {

	private NativeConsoleWriter out;
	
	public NativeConsoleInput(NativeConsoleWriter out)
	{
		this.out = out;
	}
	
	/**
	 * Reads one byte via cobgetch and echoes it to the writer. End of input and any failure both
	 * return -1. Bytes above 127 are returned as values 128 to 255.
	 */
	@Override
	public int read() throws IOException {		
		try {
			ReturnCode ret = NativeConsoleInputReader.cobgetch();
			int ret_byte = ret != null ? ret.intValue() : -1;
			if(ret.intValue() == -1)
				throw new EOFException();
			
			out.write((byte)ret_byte);
			return ((byte)ret_byte) & 0xFF;
		} catch (CobolException e) {
		} catch (Exception e) {
		}
		return -1;
	}
}
