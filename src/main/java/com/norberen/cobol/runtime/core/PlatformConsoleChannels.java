/*
 * Bundles the console input, output and error streams plus a reader over the input, defaulting to
 * the System streams.
 */
package com.norberen.cobol.runtime.core;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;

public class PlatformConsoleChannels
{
	public PrintStream Out;
	public PrintStream Err;
	public InputStream In;
	public Reader InReader;

	public PlatformConsoleChannels()
	{
		Out = System.out;
		Err = System.err;
		In = System.in;
		// Wraps System.in using the platform default charset.
		InReader = new InputStreamReader(System.in);
	}

	public PlatformConsoleChannels(InputStream is, PrintStream ps, PrintStream es, Reader inReader)
	{
		In = is;
		Out = ps;
		Err = es;
		this.InReader = inReader;
	}

	public static interface IReadLine
	{
		String readLine();
	}
}
