package com.norberen.cobol.runtime.core;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Input stream wrapper that ignores close requests, so the console input stays open.
 */
public class UnclosableInputStream extends FilterInputStream {

	public UnclosableInputStream(final InputStream is) {
		super(is);
	}

	@Override
	public void close() {
		/* close impl left blank on purpose */
	}
}
