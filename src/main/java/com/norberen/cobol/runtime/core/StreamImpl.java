/*
 * Adapts a pair of Java streams to the runtime's Stream interface as a forward-only stream: reads
 * come from the input stream, writes go to the print stream, and one counter tracks the bytes
 * moved in both directions. Seeking is not supported, so canSeek reports false and the setters do
 * nothing. Closing skips the unclosable wrappers, which leaves shared streams open. I/O failures
 * surface as COBOLRuntimeException with code 27.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Stream implementation backed by an input stream and a print stream.
 */
public class StreamImpl implements Stream {

	private InputStream inputStream = null;
	private PrintStream printStream = null;
	/**
	 * Sum of bytes written and bytes read; it is never reset, and position(long) does not move it.
	 */
	private long position = 0;

	public StreamImpl(final InputStream is, final PrintStream ps) {
		this.inputStream = is;
		this.printStream = ps;
	}

	@Override
	public void close() {
		try {
			// Unclosable wrappers are neither closed nor dropped, so later calls keep using them.
			// Any other stream is closed and nulled, after which reads return 0 and writes only
			// advance the counter.
			if (this.inputStream != null && !(this.inputStream instanceof UnclosableInputStream)) {
				this.inputStream.close();
				this.inputStream = null;
			}

			if (this.printStream != null && !(this.printStream instanceof UnclosablePrintStream)) {
				this.printStream.close();
				this.printStream = null;
			}
		}
		catch (final IOException e) {
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 27, "Unable to close");
		}
	}

	@Override
	public boolean canSeek() {
		return false;
	}

	@Override
	public long length() {
		try {
			// available() gives only the bytes readable without blocking, not a total length; with
			// no input stream the result is 0.
			return (this.inputStream != null ? this.inputStream.available() : 0);
		}
		catch (final IOException e) {
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 27, "Unable to determine length");
		}
	}

	@Override
	public void length(final long length) {
	}

	/**
	 * Ignored because the stream cannot seek; position() keeps returning the byte counter.
	 */
	@Override
	public void position(final long position) {
	}

	@Override
	public long position() {
		return this.position;
	}

	@Override
	public void writeBytes(final byte[] byteArray, final int offset, final int count) {
		// The counter grows by count even when there is no print stream, so writes after close
		// still move the position.
		this.position += count;

		if (this.printStream != null) {
			this.printStream.write(byteArray, offset, count);
		}
	}

	@Override
	public int readBytes(final byte[] byteArray, final int position, final int count) {
		int ret = 0;

		try {
			if (this.inputStream != null) {
				ret = this.inputStream.read(byteArray, position, count);

				// read returns -1 at end of stream; only positive counts advance the position, and
				// the -1 is passed back to the caller.
				if (ret > 0) {
					this.position += ret;
				}
			}
		}
		catch (final IOException e) {
			throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 27, "Unable to read");
		}

		return ret;
	}

	@Override
	public void flush() {
		if (this.printStream != null) {
			this.printStream.flush();
		}
	}
}
