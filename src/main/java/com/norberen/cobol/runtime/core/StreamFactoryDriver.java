package com.norberen.cobol.runtime.core;

import java.io.InputStream;
import java.io.PrintStream;

public abstract class StreamFactoryDriver {

	/**
	 * Returns the InputStream offered by the driver, or null if it offers none.
	 */
	public InputStream getInputStream() {
		// Both defaults return null, so a subclass overrides only the streams it offers.
		return null;
	}

	public PrintStream getPrintStream() {
		return null;
	}

}
