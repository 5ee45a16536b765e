package com.norberen.cobol.runtime.core;

public interface Stream {

	void close();

	/**
	 * The position calls assume canSeek is true.
	 */
	boolean canSeek();

	long length();

	/**
	 * Overloads: length() reads the size and length(value) sets it; position works the same way.
	 */
	void length(long value);

	void position(long pos);

	long position();

	/**
	 * Writes count bytes from buffer starting at offset.
	 * @param buffer buffer to write from
	 * @param offset offset in buffer to write from
	 * @param count number of bytes to write
	 */
	void writeBytes(byte[] buffer, int offset, int count);

	/**
	 * Read up to count bytes into buffer starting at offset.
	 * @param buffer buffer to read into
	 * @param offset offset in buffer to start writing to
	 * @param count number of bytes to read
	 * @return The total number of bytes read into the buffer.  This can be less
	 * than the number requested if that many bytes are not currently available.
	 */
	int readBytes(byte[] buffer, int offset, int count);

	void flush();
}
