/*
 * Loads the native client library once, when the class is initialized, and exposes a static native
 * call that takes a message bundle and an idt byte array and returns the reply. loadIDT supplies
 * that idt by reading a whole file from disk.
 */
package com.norberen.cobol.connector.transport.nativelib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BINPClientCall {
    
    
    static {
        System.loadLibrary("jbinpclient");
        loadMFRHBINP();
    }
    
    public static native byte[] BINPClientCall(byte[] message, byte[] idt);
    
    public static byte[] loadIDT(String name) { return loadIDTFromDisk(name); }
    
    private static byte[] loadIDTFromDisk(String name) {
        byte[] buf = new byte[0];
        try {
            File idtFilename = null;
            // A name with no ".idt" anywhere in it gets the suffix added, so "PAYROLL" opens
            // "PAYROLL.idt", while "PAYROLL.idt" is opened as given.
            if (name.indexOf(".idt") == -1) {          
                 idtFilename = new File(name + ".idt");
            }
            else {
                idtFilename = new File(name);
            }
            DataInputStream dis = new DataInputStream(new FileInputStream(idtFilename));
            try {
                long sizeOfFile = idtFilename.length();
                // The buffer is sized from the file length, so readFully reads the whole file.
                buf = new byte[(int) sizeOfFile];
                dis.readFully(buf);
            }
            finally {
                dis.close();
            }
        }
        catch (IOException ex) { buf = new byte[0]; }
        // If the file cannot be opened or read in full, an empty array is returned.
        return buf;
    }
    
    
    private static native boolean loadMFRHBINP();
    


}
