/*
 * Loads the jbinpclient native library and its init routine when the class first initialises,
 * exposes a native request call, and reads IDT files from disk.
 */
package com.norberen.cics.client.transport;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Library initialise method.
 */
public class BINPClientCall {
	

	public static native byte[] BINPClientCall ( byte[] cics_server_name, byte[] binpRequest );
	   

    public static byte[] loadIDT(String name) {
		return ( loadIDTFromDisk(name) );
    }

	private static byte[] loadIDTFromDisk(String name) {
		byte[] buf = new byte[0];
		try {
			File idtFilename = null;
			// The suffix is added only when .idt appears nowhere in the name.
			if (name.indexOf(".idt") == -1) {
				idtFilename = new File(name + ".idt");
			} else {
				idtFilename = new File(name);
			}
			try (DataInputStream dis = new DataInputStream(new FileInputStream( //
					idtFilename))) {
				long sizeOfFile = idtFilename.length();
				buf = new byte[(int) sizeOfFile];
				dis.readFully(buf);
			}
		} catch (IOException e) {
			// Any read failure, such as a missing file, gives an empty array.
			buf = new byte[0];
		}
		return buf;
	}

	private static native boolean loadMFRHBINP();
	static {
        System.loadLibrary("jbinpclient");
        loadMFRHBINP();
    }
}
