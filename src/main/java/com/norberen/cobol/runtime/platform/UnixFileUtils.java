/*
 * Supplies Unix path conventions to the runtime: '/' is returned as the directory, alternate
 * directory and volume separator, and an empty array as the invalid path characters.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.runtime.core.IFileUtils;

public class UnixFileUtils implements IFileUtils {

    /**
     * No characters are treated as invalid in paths.
     */
    private static final char[] invalidPathChars = new char[] {};

    public UnixFileUtils() {
    }

    @Override
    public char[] getInvalidPathChars() {
        return invalidPathChars;
    }

    @Override
    public char getAltDirectorySeparatorChar() {
        return '/';
    }

    @Override
    public char getDirectorySeparatorChar() {
        return '/';
    }

    @Override
    public char getVolumeSeparatorChar() {
        return '/';
    }
}
