package com.norberen.cobol.program;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that uses the current Thread to decide which of two InputStreams should 
 * be used.
 * 
 * This class is used to replace standard input for a RunUnit. 
 */
public class SplitInputStream extends InputStream
{
	/**
	 * Set when the instance is built, so the constructing thread is treated as the root thread.
	 */
	private Thread alphaThread = Thread.currentThread();
	
	/**
	 *  Input stream for the root thread in a RunUnit. 
	 */
	private InputStream alphaStream;
	/**
	 *  Input stream for all other child threads in a RunUnit. 
	 */
	private InputStream betaStream;
	
	/**
	 * Construct a new instance.
	 * 
	 * @param alphaStream The input stream to be used for any I/O operations by the root thread of a RunUnit.
	 * @param betaStream The input stream to be used for any I/O operations by the child threads of a RunUnit.
	 */
	public SplitInputStream(InputStream alphaStream, InputStream betaStream)
	{
		// Neither stream is ever closed by this class.
		this.alphaStream = alphaStream;
		this.betaStream = betaStream;
	}
	
	/**
	 * Determine if the current thread is the alpha thread (i.e. the root thread for 
	 * the RunUnit to which we belong).  
	 * 
	 * @return true if the current thread is the alpha thread and false for all other threads.
	 */
	public boolean isAlpha()
	{
		return Thread.currentThread() == this.alphaThread;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read() throws IOException 
	{
		// Every byte is routed by the calling thread.
		return isAlpha() ? this.alphaStream.read() : this.betaStream.read();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException 
	{
		return isAlpha() ? this.alphaStream.read(b, off, len) : this.betaStream.read(b, off, len);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This implementation does not delegate through to the alpha or beta streams.
	 * Instead it just unregisters this stream from System, if it originally replaced
	 * the alpha stream.
	 */
	@Override
	public void close()
	{
		// Restore the alpha stream only while this stream is still installed as System.in
		
		if (System.in == this)
			System.setIn(this.alphaStream);
	}
}
