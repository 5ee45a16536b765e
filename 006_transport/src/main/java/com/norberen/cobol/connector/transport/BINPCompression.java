/*
 * GZIP-compresses and decompresses whole byte arrays in memory; both methods print the stack trace
 * and return null on an IOException instead of throwing it. main round-trips a space-padded sample
 * string and prints the compressed, original and restored lengths.
 */
package com.norberen.cobol.connector.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A class that handles the compression of the message buffers using GZIP.
 */
public class BINPCompression {
    public static byte[] Compress(byte[] buf){
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gout = new GZIPOutputStream(baos);
            gout.write(buf);
            // finish writes the GZIP trailer into baos, so the bytes taken at return form a
            // complete stream.
            gout.finish();
            gout.close();
            return baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static byte[] Decompress(byte[] buf){
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            GZIPInputStream gint = new GZIPInputStream(bais, 1024);
            try {
            // Reads in chunks sized by what the GZIP stream reports as available, for example a
            // first chunk of 1 byte and then more, until it reports 0.
            while( gint.available() > 0){
                byte[] newBuf = new byte[gint.available()];
                int r = gint.read(newBuf, 0, newBuf.length);
                // A read that returns 0 or -1 adds nothing, so the loop tests available() again.
                if(r < 1) continue;
                result.write(newBuf,0,r);
            }
            } finally {
                gint.close();
            }
            return result.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    public static void main(String[] args) {
        byte[] buf = "Hello world                                          ".getBytes();
        byte[] c = Compress(buf);
        byte[] buf2 = Decompress(c);
        System.out.println(c.length+" or "+buf.length+" or "+buf2.length);
        System.out.println(new String(buf2));
    }
}
