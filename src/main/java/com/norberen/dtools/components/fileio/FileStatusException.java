/*
 * Carries a FileStatus, and optionally the MFFile it concerns, inside an exception, so callers can
 * catch it and read the status.
 */
package com.norberen.dtools.components.fileio;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.fileio.components.MFFile;

/**
 * Just a simple extension that allows file statuses to be transported as Exceptions.
 */
public class FileStatusException extends Exception {

    private FileStatus _fs;
    private MFFile _file;

    public FileStatusException(FileStatus fs) {
        this(null, fs);
    }

    public FileStatusException(MFFile file, FileStatus fs) {
        _file = file;
        _fs = fs;
    }

    public FileStatus getFileStatus() {
        return _fs;
    }

    public MFFile getFile() {
        return _file;
    }

    /**
     * The message comes from the status's readable text, so a null status throws
     * NullPointerException here.
     */
    @Override
    public String getMessage() {
        return _fs.getReadableStatus();
    }
}
