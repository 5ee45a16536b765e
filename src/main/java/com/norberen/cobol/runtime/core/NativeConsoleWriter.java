package com.norberen.cobol.runtime.core;

import com.norberen.cobol.RuntimeSystem;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Output stream that writes data directly to the operating system native
 * console through the runtime system rather than through System.out.
 */
public class NativeConsoleWriter extends OutputStream {

	/**
	 * A single shared PrintStream used for both System.out and System.err.
	 */
	private static final PrintStream nativeOut = new PrintStream(new NativeConsoleWriter());
	
	/**
	 * When null, bytes are decoded with the platform default charset.
	 */
	private String ansiEncoding = RuntimePlatformTuneables.getANSICharsetOrNull();
	
	/**
	 * Switches System.out and System.err to the native console stream.
	 * A SecurityException while switching is ignored.
	 * @return the native console stream
	 */
	public static PrintStream SwitchToNativeOutputConsole() 
	{
		try {
			System.setOut(nativeOut);
			System.setErr(nativeOut);
		} catch (SecurityException e)
		{
		}
		return nativeOut;
	}
	
	public NativeConsoleWriter()
	{
	}
	
	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		try {
			// Output failures, including an unsupported charset name, are swallowed, so write
			// never throws.
			RuntimeSystem.mFgF806(ansiEncoding == null ? new String(b, off, len) : new String(b, off, len, ansiEncoding));
		} catch (Exception e) {
		}
	}

	@Override
	public synchronized void write(int b) throws IOException {
		try {
			// The single byte is decoded on its own, so it only makes sense for single-byte
			// characters.
			RuntimeSystem.mFgF806(ansiEncoding == null ? new String(new byte[] { (byte)b }) : new String(new byte[] { (byte)b }, ansiEncoding));
		} catch (Exception e) {
		}
	}
}
