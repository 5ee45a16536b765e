package com.norberen.cobol.mfunit.internal;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;

/**
 * Splits one CSV line into columns. The parameter block is laid out as:
 * <pre>
 *   0      separator (1 byte, input)
 *   1      column count (4 bytes, output)
 *   5      column start positions, 1-based within the line (1024 x 4 bytes, output)
 *   4101   column lengths (1024 x 4 bytes, output)
 *   8197   the line, padded with spaces (63488 bytes, input)
 *   71769  longest column length kept (4 bytes, input)
 * </pre>
 * A column in double quotes is given without its quotes, and a separator inside the quotes does
 * not split it. A blank line gives no columns.
 */
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public class mfunit_parse_csv implements IObjectControl
{
	private static final int LINE = 8197;
	private static final int LINE_SIZE = 63488;
	private static final int MAX_COLUMNS = 1024;

	private transient ObjectControl _MF_control;

	static
	{
		Control.init(mfunit_parse_csv.class);
	}

	public void set__MF_CONTROL(ObjectControl control)
	{
		_MF_control = control;
	}

	public ObjectControl get__MF_CONTROL()
	{
		return _MF_control;
	}

	public void mfunit_parse_csv(Reference block)
	{
		byte[] b = block.bytes;
		int base = block.index;
		byte sep = b[base];
		int limit = Comp5.load32bitS(b, base + 71769, 4);

		// the line ends at its last character that is not a space, CR or low-value
		int end = LINE_SIZE;
		while (end > 0)
		{
			byte c = b[base + LINE + end - 1];
			if (c != ' ' && c != '\r' && c != '\n' && c != 0)
				break;
			end--;
		}

		int count = 0;
		int pos = 0;
		while (end > 0 && pos <= end && count < MAX_COLUMNS)
		{
			int start = pos;
			int length;
			if (pos < end && b[base + LINE + pos] == '"')
			{
				start = pos + 1;
				int close = start;
				while (close < end && b[base + LINE + close] != '"')
					close++;
				length = close - start;
				pos = close + 1;
				while (pos < end && b[base + LINE + pos] != sep)
					pos++;
			}
			else
			{
				while (pos < end && b[base + LINE + pos] != sep)
					pos++;
				length = pos - start;
			}
			if (limit > 0 && length > limit)
				length = limit;
			Comp5.store32bitS(start + 1, b, base + 5 + count * 4, 4);
			Comp5.store32bitS(length, b, base + 4101 + count * 4, 4);
			count++;
			// step over the separator; a separator at the very end leaves one empty column
			pos++;
		}
		Comp5.store32bitS(count, b, base + 1, 4);
	}
}
