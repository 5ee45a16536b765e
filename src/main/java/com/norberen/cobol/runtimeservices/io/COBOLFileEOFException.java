/*
 * Exception for the end-of-file status. Every constructor passes the same EndOfFile_Status code to
 * the parent, so isEOF() is true and getPlatformException() yields an EOFException.
 */
package com.norberen.cobol.runtimeservices.io;

/**
 *  File status 10 - end-of-file condition
 */
public class COBOLFileEOFException extends COBOLFileHandlingException {
    private static final long serialVersionUID = 3685136622625262968L;

    public COBOLFileEOFException(String filename) {
        super(COBOLFileHandlingException.EndOfFile_Status, filename);
    }

    public COBOLFileEOFException(String filename, String message) {
        super(COBOLFileHandlingException.EndOfFile_Status, filename, message);
    }

    public COBOLFileEOFException(String filename, String message, Throwable cause) {
        super(COBOLFileHandlingException.EndOfFile_Status, filename, message, cause);
    }

}
