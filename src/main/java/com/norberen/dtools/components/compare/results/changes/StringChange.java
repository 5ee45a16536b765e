/*
 * Range of changed characters inside a string, given by start and end offsets, with its length
 * computed once in the constructor.
 */
package com.norberen.dtools.components.compare.results.changes;

public class StringChange
{
	private final int _startOffset;
	private final int _endOffset;
	private final int _length;

	public StringChange(int startOffset, int endOffset)
	{
		this._startOffset = startOffset;
		this._endOffset = endOffset;
		// The length is end minus start, so start 3 and end 7 give 4. No check is made, so an end
		// below the start yields a negative length.
		this._length = endOffset - startOffset;
	}

	public int getStartOffset()
	{
		return this._startOffset;
	}

	public int getEndOffset()
	{
		return this._endOffset;
	}

	public int getLength()
	{
		return this._length;
	}
}
