package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Line-sequential reading for the unit-test framework. The caller's file handler block holds the
 * status byte at offset 0 ('y' at end of file, 'n' otherwise) and, at offset 1, the 4-byte handle
 * of the open file.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_fh_reader implements IObjectControl
{
	private transient ObjectControl _MF_control;
	private final Map<Integer, BufferedReader> openFiles = new HashMap<>();
	private int lastHandle = 0;

	static
	{
		Control.init(mfunit_fh_reader.class);
	}

	public void set__MF_CONTROL(ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return _MF_control;
	}

	/**
	 * Opens the file named by the first filenameLength bytes of filename.
	 *
	 * @return 0 when the file is open, 1 when it can't be opened
	 */
	public long mfunit_fh_open_readline(Reference filename, int filenameLength, Reference fhBlock)
	{
		String name = Helper.moveAlphaToString(filename.bytes, filename.index, filenameLength, this);
		BufferedReader reader;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(name), StandardCharsets.ISO_8859_1));
		}
		catch (IOException e)
		{
			return 1;
		}
		int handle = ++lastHandle;
		openFiles.put(handle, reader);
		fhBlock.bytes[fhBlock.index] = (byte) 'n';
		Comp5.store32bitS(handle, fhBlock.bytes, fhBlock.index + 1, 4);
		return 0;
	}

	/**
	 * Reads the next line into buffer, padded with spaces. On entry length holds the capacity of
	 * the buffer, on return the number of bytes read; a longer line is cut to the capacity. At end
	 * of file the status byte is set to 'y' and length to 0.
	 */
	public void mfunit_fh_get_readline(Reference fhBlock, Reference buffer, intRef length)
	{
		BufferedReader reader = openFiles.get(Comp5.load32bitS(fhBlock.bytes, fhBlock.index + 1, 4));
		String line = null;
		try
		{
			if (reader != null)
				line = reader.readLine();
		}
		catch (IOException e)
		{
			line = null;
		}
		int capacity = length.value;
		for (int i = 0; i < capacity; i++)
			buffer.bytes[buffer.index + i] = (byte) ' ';
		if (line == null)
		{
			fhBlock.bytes[fhBlock.index] = (byte) 'y';
			length.value = 0;
			return;
		}
		byte[] data = line.getBytes(StandardCharsets.ISO_8859_1);
		int n = Math.min(data.length, capacity);
		System.arraycopy(data, 0, buffer.bytes, buffer.index, n);
		length.value = n;
	}

	public void mfunit_fh_close_readline(Reference fhBlock)
	{
		BufferedReader reader = openFiles.remove(Comp5.load32bitS(fhBlock.bytes, fhBlock.index + 1, 4));
		if (reader != null)
		{
			try
			{
				reader.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
