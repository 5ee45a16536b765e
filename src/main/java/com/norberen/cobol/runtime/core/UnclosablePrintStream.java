package com.norberen.cobol.runtime.core;

import java.io.PrintStream;

/**
 * Print stream wrapper that ignores close requests.
 */
public class UnclosablePrintStream extends PrintStream {
	
	public UnclosablePrintStream(final PrintStream ps) {
		super(ps);
	}
	
	/**
	 * Close does nothing, not even a flush, so StreamImpl.close leaves these streams open.
	 */
	@Override
	public void close() {
		/* close impl left blank on purpose */
	}
}
