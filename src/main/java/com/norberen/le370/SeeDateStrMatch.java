/*
 * A mutable pair of ints, index and length, each read and written through accessors tagged as the
 * properties Idx and Len.
 */
package com.norberen.le370;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 1028, value3 = 0)
public class SeeDateStrMatch {
	@Unsigned
	private int index = 0;
	@Unsigned
	private int length = 0;

	static {
		// Registers the class with Control once, when the class is initialized, which happens
		// before any constructor runs.
		Control.init(SeeDateStrMatch.class);
	}

	public SeeDateStrMatch(int idx, int len) {
		index = idx;
		length = len;
	}

	@SetProperty("Idx")
	public void setIdx(int value) {
		index = value;
	}
	@GetProperty("Idx")
	public int getIdx() {
		return index;
	}

	@SetProperty("Len")
	public void setLen(int value) {
		length = value;
	}
	@GetProperty("Len")
	public int getLen() {
		return length;
	}
}
