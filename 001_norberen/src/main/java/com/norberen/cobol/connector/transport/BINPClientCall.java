/*
 * Loads the jbinpclient native library and its native setup routine when the class is first used,
 * then offers a native call taking a request plus IDT bytes. loadIDT supplies those bytes by
 * reading one whole file.
 */
package com.norberen.cobol.connector.transport;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BINPClientCall {
    static {
        System.loadLibrary("jbinpclient");
        loadMFRHBINP();
    }

    public static native byte[] BINPClientCall(byte[] request, byte[] idt);

    public static byte[] loadIDT(String name) {
        return loadIDTFromDisk(name);
    }

    private static byte[] loadIDTFromDisk(String name) {
        byte[] buf = new byte[0];
        try {
            File idtFilename = null;
            // The extension is added only when ".idt" appears nowhere in the name, so
            // "orders.idt.bak" is opened unchanged.
            if (name.indexOf(".idt") == -1) {
                idtFilename = new File(name + ".idt");
            } else {
                idtFilename = new File(name);
            }

            DataInputStream dis = new DataInputStream(new FileInputStream(idtFilename));
            try {
                long sizeOfFile = idtFilename.length();
                buf = new byte[(int) sizeOfFile];

                //OK so read the lot in. We assume it is one single IDT file!
                dis.readFully(buf);
            } finally {
                dis.close();
            }

        } catch (IOException ex) {
            // Any read failure, including a missing file, returns an empty array instead of
            // throwing.
            buf = new byte[0];
        }
        return buf;
    }

    private static native boolean loadMFRHBINP();
}
