/*
 * Serves text in chunks as one stream. The current chunk is read from a StringReader, and when it
 * runs out the GetNextTextDelegate is asked for the next chunk. A null chunk from the delegate
 * ends input. JvmXmlParse wraps this reader in a BufferedReader and supplies the chunks from its
 * end-of-input handler.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
public class SplitStringReader extends java.io.Reader {

	private java.io.StringReader _stringReader = null;
	private boolean _needMore = false;
	private com.norberen.cobol.xmlparse.GetNextTextDelegate _getNext = null;

	public SplitStringReader(
		final String text,
		final com.norberen.cobol.xmlparse.GetNextTextDelegate getNext) {
		SetText(text);
		this._getNext = getNext;
	}

	private final void SetText(
		final String text_) {
		String text = text_;
		// A null chunk is read as empty.
		if (text == null) {
			text = "";
		}
		_stringReader = new java.io.StringReader(text);
		// Cleared so that the new chunk is read before another fetch is tried.
		_needMore = false;
	}
		
	public void close() {
		Dispose(true);
	}

	protected void Dispose(
		final boolean disposing) {
		_stringReader = null;
		_getNext = null;
	}

	public int Peek()
	throws java.io.IOException {
		int result = -1;
		// Looks at the next character without using it up; -1 means the chunk is exhausted.
		_stringReader.mark(1);
		result = _stringReader.read();
		_stringReader.reset();
		return result;
	}
	
	public int read()
	throws java.io.IOException {
		int result = -1;
		final char[] one = new char[1];
		// Goes through the chunked read, so a single character can also trigger a fetch.
		if (read(one, 0, 1) == 1) {
			result = one[0];
		}
		return result;
	}

	public int read(
		final char[] buffer,
		final int index,
		final int count)
	throws java.io.IOException {
		int result = -1;
		// An empty chunk reads -1 at once, is marked exhausted and leads to another fetch, so only
		// a null chunk ends input.
		while (result == -1) {
			if (_needMore) {
				String text = null;
				text = _getNext.Invoke();
				if (text == null) {
					return -1;
				}
				
				SetText(text);
			}
			result = _stringReader.read(buffer, index, count);
			// Exhaustion is marked here, so the next call fetches more instead of reporting end of
			// input. Example: "ab" read with count 10 returns 2, and the next call fetches.
			if (Peek() == -1) {
				_needMore = true;
			}
		}
		return result;
	}

	static {
		Control.init(SplitStringReader.class);
	}
}
