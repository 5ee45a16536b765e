package com.norberen.cobol.lang.win32;

/**
 * Facts about the Win32 calling environment of this JVM.
 */
public class Win32Utils {

    /**
     * Size in bytes of a native pointer: 8 in a 64-bit JVM, 4 otherwise.
     */
    public static int PointerSize() {
        return "64".equals(System.getProperty("sun.arch.data.model", "32")) ? 8 : 4;
    }
}
