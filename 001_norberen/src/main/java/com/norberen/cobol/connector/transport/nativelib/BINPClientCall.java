package com.norberen.cobol.connector.transport.nativelib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 *
 * JNI Implementation to drive the BINP Client.
 *
 */
public class BINPClientCall {
    static {
		  // The native library has to be loaded before loadMFRHBINP is called. Both steps run
		  // once, when the class is initialised.
		  System.loadLibrary("jbinpclient");
		  loadMFRHBINP();
    }
    public static native byte[] BINPClientCall(byte input[], byte idt[]);
    public static byte[] loadIDT(String idtFile) {
		return loadIDTFromDisk(idtFile);
    }
    
    private static byte[] loadIDTFromDisk(String idtFile) {
	    byte[] returnedIDT  = new byte[0];

		try {
			File idtFileRef = null;
			
			// ".idt" is appended only when the name contains it nowhere. "PAY" becomes "PAY.idt",
			// and "PAY.idt" is left as is.
			if (idtFile.indexOf(".idt") == -1) 
				idtFileRef = new File(idtFile+".idt");
			else
				idtFileRef = new File(idtFile);

			try (DataInputStream dis = new DataInputStream(new FileInputStream(idtFileRef))) {
			    // The whole file is read into one array sized from its length. If the file cannot be
			    // opened or read in full, the empty array is returned.
			    byte[] idt = new byte[(int)idtFileRef.length()];
			    dis.readFully(idt);
			    returnedIDT = idt;
			}
		} catch (IOException e) {
		}

		return returnedIDT;
    }
    private static native boolean loadMFRHBINP();
}
