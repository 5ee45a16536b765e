package com.norberen.cobol.runtime.core;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print stream for the nul device: everything written to it is discarded.
 */
public class NullPrintStream extends PrintStream {

	public NullPrintStream() {
		super(new OutputStream() {
			@Override
			public void write(int b) {
			}

			@Override
			public void write(byte[] b, int off, int len) {
			}
		});
	}
}
