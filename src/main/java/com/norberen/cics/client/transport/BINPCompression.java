package com.norberen.cics.client.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Class to handle the Compression of Messages on the Wire 
 */
public class BINPCompression {

	/** GZIP */
	static final int GZIP = 1;

	/**
	 * Compress data
	 * @param buf
	 * @param style
	 * @return compressed buffer
	 */
	public static byte[] Compress(byte[] buf, int style) {
		byte[] compressed = null;
		// Any style other than GZIP matches no case and returns null.
		switch (style) {
		case GZIP:
			compressed = CompressGZip(buf);
			break;
		}
		return compressed;
	}

	/**
	 * Compress as GZIP
	 * 
	 * @param buf
	 * @return compressed buffer 
	 */
	public static byte[] CompressGZip(byte[] buf) {
		byte[] compressed = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gout = new GZIPOutputStream(baos);
			gout.write(buf);
			// finish() writes the GZIP trailer; without it the bytes taken from baos would be an
			// incomplete stream.
			gout.finish();
			gout.close();
			compressed = baos.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return compressed;
	}

	/**
	 * Decompress in GZIP Method only for now
	 *
	 * @param buf
	 * @param style
	 * @return the decompressed buffer
	 */
	public static byte[] Decompress(byte[] buf, int style) {
		byte[] decompressed = null;
		switch (style) {
		case GZIP:
			decompressed = DecompressGZip(buf);
			break;
		}
		return decompressed;
	}

	/**
	 * Decompress in GZIP Method only for now
	 *
	 * @param buf
	 * @return decompressed buffer
	 */
	public static byte[] DecompressGZip(byte[] buf) {
		byte[] decompressed = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			// 1024 is the input buffer size of the inflater, not a limit on output size.
			GZIPInputStream gint = new GZIPInputStream(bais, 1024);
			try {
			// we may have wasted some space we really need instead of this
			// copy
			// we could manage the buffer arrays ourselves to make it more
			// efficient !
			while (gint.available() > 0) {
				// On an inflater stream, available() is 1 until the end is reached and 0 after, so
				// each pass reads up to one byte.
				byte[] newBuf = new byte[gint.available()]; 
				int r = gint.read(newBuf,0,newBuf.length);
				// A read returning 0 or -1 writes nothing.
				if (r >= 1)
					result.write(newBuf,0,r);
			}
			} finally {
				gint.close();
			}
			decompressed = result.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return decompressed;
	}


	/**
	 * main method used to test only
	 *
	 * @param args
	 */
	public static void main(String args[]) {
		// The trailing spaces give the compressor repeated input to shrink.
		byte[] buf = "Hello world                                          ".getBytes();
		byte[] c = CompressGZip(buf);
		byte[] buf2 = DecompressGZip(c);
		System.out.println(c.length + " or " + buf.length + " or " + buf2.length);
		System.out.println(new String (buf2));
	}
}
