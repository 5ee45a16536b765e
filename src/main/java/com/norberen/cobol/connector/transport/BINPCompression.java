/*
 * Gzip-compresses and decompresses whole byte arrays in memory. The caller picks the codec by a
 * style number, and only 1 is recognised. An unknown style or any IOException returns null. main
 * round-trips a padded string and prints the compressed, original and restored lengths.
 */
package com.norberen.cobol.connector.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BINPCompression
{		
	public static byte[] Compress(byte[] buf,int style) 
	{
		switch (style) 
		{
			case 1: return CompressGZip(buf);
			// An unrecognised style returns null, not the input unchanged.
			default: return null;
		}		
	}

	public static byte[] CompressGZip(byte[] buf) 
	{
		try 
		{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    GZIPOutputStream gout = new GZIPOutputStream(baos);
		    gout.write(buf);
		    // finish writes the gzip trailer into baos before toByteArray reads it; without it the
		    // output would be cut short.
		    gout.finish();
		    gout.close();
		    return baos.toByteArray();
		} 
		catch (IOException ex) 
		{
		    ex.printStackTrace();
		}		
		return null;
	}

	public static byte[] Decompress(byte[] buf,int style) 
	{
		switch (style) 
		{
			case 1: return DecompressGZip(buf);
			default: return null;
		}		
	}

	public static byte[] DecompressGZip(byte[] buf)
	{	
		byte[] newBuf;
		try 
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			ByteArrayOutputStream result = new ByteArrayOutputStream();
	        GZIPInputStream gint = new GZIPInputStream(bais, 1024);
			try {
			// Each pass sizes its buffer from available(), so the loop ends once the gzip stream
			// reports no bytes left.
			while (gint.available() > 0) 
			{	        	
				newBuf = new byte[gint.available()];

				int r = gint.read(newBuf, 0, newBuf.length);
				// A read that returns 0 or -1 writes nothing, and the loop checks available()
				// again.
				if (r>=1) 
				{
					result.write(newBuf, 0, r);
				}
			}   
			} finally {
				gint.close();
			}
		    return result.toByteArray();
		} 
		catch (IOException ex) 
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	public static void main(String[] args) 
	{
			byte[] buf = "Hello world                                          ".getBytes();
			byte[] c = CompressGZip(buf);
			byte[] buf2 = DecompressGZip(c);
			System.out.println(c.length+" or "+buf.length+" or "+buf2.length);
			System.out.println(new String(buf2));
	}
}
