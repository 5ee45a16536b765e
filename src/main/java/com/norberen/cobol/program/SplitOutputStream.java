package com.norberen.cobol.program;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * An OutputStream that switches between two streams by using the current Thread to choose 
 * which one is used. If the current Thread is the alpha thread then the alpha output stream 
 * is used, otherwise the beta stream is used.
 * 
 * Write operations on the SplitOutputStream are delegated to one of the two streams. No
 * validation of this process occurs so if you are abusing the beta thread then the process
 * will not be stopped.
 * 
 * This class is used in a RunUnit to direct standard output for the individual RunUnit.
 */
public class SplitOutputStream extends OutputStream
{
	private Thread alphaThread = null;
	
	private OutputStream alphaStream; 
	private OutputStream betaStream;
	
	/**
	 * Construct a new instance. The Thread that the new instance is created on becomes the 
	 * alpha thread for this instance.
	 * 
	 * @param alphaStream The stream that is to be returned if the writing thread is the same as this thread that creates this class.
	 * @param betaStream The stream that is to be returned if the writing thread is not the same as the alpha thread.
	 */
	public SplitOutputStream(OutputStream alphaStream, OutputStream betaStream)
	{
		// The constructing thread becomes the alpha thread, and every other thread writes to
		// betaStream.
		this.alphaThread = Thread.currentThread();
		this.alphaStream = alphaStream;
		this.betaStream = betaStream;
	}
	
	/**
	 * Determine if the current thread is the alpha thread (i.e. the thread that created this instance).  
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
	public void write(int b) throws IOException
	{
		// Array writes inherited from OutputStream call this once per byte, so routing is decided
		// byte by byte by the calling thread.
		if (isAlpha())
		{
			this.alphaStream.write(b);
		}
		else
		{
			this.betaStream.write(b);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * This implementation does not delegate through to the alpha or beta streams.
	 * Instead it just unregisters this OutputStream, setting the alpha stream as the 
	 * replacement OutputStream for it.
	 */
	@Override
	public void close()
	{
		// System.out is replaced even if another stream was installed after this one. An alpha
		// stream that is not a PrintStream is wrapped in a new one.
		PrintStream out = alphaStream instanceof PrintStream ? (PrintStream)alphaStream : new PrintStream(alphaStream);
		System.setOut(out);
	}
}
