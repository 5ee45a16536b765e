package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;

/**
 * Holds a name read from COBOL data and the count of bytes consumed. The two can differ because
 * quote characters are dropped from the name.
 */
public class FilenamePart
{

	private String name = null;

	/**
	 * Counts the bytes consumed from the data, quote characters included, but not the terminator
	 * that stopped the scan.
	 */
	private int extLength = 0;

	public static final int maxLength = 1024;

	public String getName()
	{
		return name;
	}

	/**
	 * Return the filename's length in bytes.
	 * @return Filename's length.
	 */
	public int getLength()
	{
		return extLength;
	}

	public FilenamePart(Reference filenameRef, int startPos, FilenamePart.Format format, int maxlength, RunUnit currentRunUnit)
	{
		// Create filename.
		CreateFilename(filenameRef, startPos, format, maxlength, null, currentRunUnit);
	}

	public FilenamePart(Reference filenameRef, int startPos, FilenamePart.Format format, RunUnit currentRunUnit)
	{
		// Create filename.
		CreateFilename(filenameRef, startPos, format, Integer.MAX_VALUE, null, currentRunUnit);
	}

	public FilenamePart(Reference filenameRef, int maxlength, RunUnit currentRunUnit)
	{
		// Create filename.
		// ..terminator is space, " or no more
		CreateFilename(filenameRef, 0, FilenamePart.Format.SpaceTerm, maxlength, null, currentRunUnit);
	}
	
	public FilenamePart(Reference filenameRef, RunUnit currentRunUnit)
	{
		CreateFilename(filenameRef, 0, FilenamePart.Format.AnyTerm, Integer.MAX_VALUE, null, currentRunUnit);
	}

	/**
	 * Takes exactly length bytes, with no terminator or quote handling.
	 */
	public FilenamePart(Reference filenameRef, int startPos, int length, RunUnit currentRunUnit)
	{
		extLength = length;
		name = filenameRef.getString(startPos, length, currentRunUnit);
	}

	public FilenamePart(Reference filenameRef, int startPos, byte[] stopBytes, RunUnit currentRunUnit)
	{
		// Create filename.
		// ..terminator is space, " or one of the stop bytes
		CreateFilename(filenameRef, startPos, FilenamePart.Format.SpaceTerm, Integer.MAX_VALUE, stopBytes, currentRunUnit);
	}

	/**
	 * Reads at most maxlen bytes from startPos. Integer.MAX_VALUE leaves the stop to a terminator
	 * in the data. A double quote toggles quoted mode and is dropped, and no terminator applies
	 * inside quotes. For example, AnyTerm on "a b"c followed by a space gives name a bc and
	 * extLength 6.
	 */
	private void CreateFilename(Reference filenameRef, int startPos, FilenamePart.Format format, int maxlen, byte[] stopBytes, RunUnit currentRunUnit)
	{
		boolean quoted = false;

		int pos = startPos;
		int strLen = 0;
		int remainMax = maxlen;
		int strStart = startPos;
		StringBuilder result = new StringBuilder();

		for (; remainMax > 0; --remainMax)
		{
			byte nextChar = filenameRef.getByte(pos);

			// Support for quoted texts (except null terminated)
			if (format != Format.NullTerm && nextChar == '\"')
			{
				// Process string
				if (strLen > 0)
					result.append(filenameRef.getString(strStart, strLen, currentRunUnit));

				quoted = !quoted;

				// Skip over quote
				++pos;
				strLen = 0;
				strStart = pos;
			}
			else {
				if (!quoted) {
					// NullTerm stops only on a zero byte and keeps quotes as data. SpaceTerm stops
					// on a space or a stop byte but not on zero. AnyTerm stops on zero or space.
					if ((format == FilenamePart.Format.NullTerm || format == FilenamePart.Format.AnyTerm) && nextChar == 0)
						break;
					else if (format == FilenamePart.Format.SpaceTerm || format == FilenamePart.Format.AnyTerm) { // Breaks on space
						if (nextChar == 0x20)
							break;
						if (stopBytes != null) {
							boolean found = false;
							for (int i = 0; i < stopBytes.length; i++)
								if (nextChar == stopBytes[i]) {
									found = true;
									break;
								}
							if (found)
								break;
						}
					}
				}
				++pos;
				++strLen;
			}

			++extLength;
		}

		// Add rest of string
		if (result.length() == 0) {
			// When no quote was seen, the name is one slice taken from strStart.
			name = filenameRef.getString(strStart, strLen, currentRunUnit);
		} else {
			if (strLen > 0)
				result.append(filenameRef.getString(strStart, strLen, currentRunUnit));

			name = result.toString();
		}
	}

	/**
	 * Writes filename into dataRef at position and returns a byte count. It returns 0 when maxlen is 0
	 * or the name does not fit. When null-terminated, the bytes are followed by a zero that is not
	 * counted.
	 */
	public static int StoreFilename(String filename, Reference dataRef, int position, int maxlen, boolean capitalize, boolean nullTerminate,
			RunUnit currentRunUnit)
	{
		if (maxlen == 0)
			return 0;

		// Uppercase string first ?
		if (capitalize)
			filename = filename.toUpperCase();

		byte[] nameBytes = currentRunUnit.currentCodePage.getBytes(filename);

		int byteCount = nameBytes.length;
		if (nullTerminate)
		{
			// Check if string will fit
			if (byteCount + 1 > maxlen)
				return 0;
			dataRef.putBytes(position, nameBytes, byteCount);
			dataRef.putByte(position + byteCount, (byte) 0);
			return byteCount;
		}

		// Preceed string with quote ?
		boolean inQuotes = false;
		int usedLength = nameBytes.length;
		int startPos = position;
		// A filename containing a space is wrapped in quotes and the count includes both quotes.
		// Otherwise a trailing space follows that is not counted. So a b writes 5 bytes and
		// returns 5, while abc writes abc plus a space and returns 3.
		if (filename.indexOf(" ") >= 0)
		{
			inQuotes = true;
			dataRef.putByte(startPos++, (byte) '\"');
			byteCount += 2;
			++usedLength;
		}
		// usedLength now includes the closing quote or trailing space. A negative maxlen skips the
		// fit check.
		++usedLength;

		// Check if string will fit
		if (maxlen >= 0 && usedLength > maxlen)
			return 0;

		// Save bytes
		dataRef.putBytes(startPos, nameBytes, nameBytes.length);
		// With a fixed maxlen, the rest of the field is filled with spaces, so abc in 8 bytes
		// becomes abc followed by five spaces.
		startPos += nameBytes.length;

		// Quote string ?
		if (inQuotes)
			dataRef.putByte(startPos++, (byte) '\"');
		else
			dataRef.putByte(startPos++, (byte) ' ');

		// Are we dealing with fixed format ?
		if (maxlen > 0 && maxlen != Integer.MAX_VALUE)
			dataRef.fillBytes(startPos, (byte) ' ', maxlen - usedLength);
		return byteCount;
	}

	/**
	 * Terminator rule for parsing. getFormat gives the numeric code, 1 to 3.
	 */
	public enum Format
	{
		NullTerm (1), SpaceTerm (2), AnyTerm (3);
		private int format;

		Format(int format)
		{
			this.format = format;
		}

		public int getFormat()
		{
			return format;
		}
	}

	/**
	 * Same as IsValid(filename, true).
	 */
	public static boolean IsValid(String filename)
	{
		return RuntimePlatform.isFilenameValid(filename, true);
	}
	
	 /**
	 * <P>Validate a filename with the running platform.
	 * @param filename The filename to validate.
	 * @param checkExists Flag passed on to the platform check.
	 * @return True if the platform accepts the filename; otherwise false.
	 */
	public static boolean IsValid(String filename, boolean checkExists)
	{
		return RuntimePlatform.isFilenameValid(filename, checkExists);
	}
}
