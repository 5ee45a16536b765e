package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.runtime.core.IFileUtils;

/**
 * Windows path conventions: '\' separates directories, '/' is accepted as the alternative and
 * ':' follows the drive letter.
 */
public class WindowsFileUtils implements IFileUtils {

    /**
     * Characters that may not appear in a Windows path.
     */
    private static final char[] invalidPathChars = new char[] {
        '"', '<', '>', '|', '\0',
        (char) 1, (char) 2, (char) 3, (char) 4, (char) 5, (char) 6, (char) 7, (char) 8, (char) 9, (char) 10,
        (char) 11, (char) 12, (char) 13, (char) 14, (char) 15, (char) 16, (char) 17, (char) 18, (char) 19, (char) 20,
        (char) 21, (char) 22, (char) 23, (char) 24, (char) 25, (char) 26, (char) 27, (char) 28, (char) 29, (char) 30,
        (char) 31
    };

    public WindowsFileUtils() {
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
        return '\\';
    }

    @Override
    public char getVolumeSeparatorChar() {
        return ':';
    }
}
