package com.norberen.dtools.components.filesystem.exceptions;

/**
 * This exception is thrown when there is a general exception that is thrown.
 */
public class MFFileSystemException extends Exception {

    /**
     * The title of the error
     */
    private String _title;

    /**
     * Creates a new instance of this class
     * 
     * @param title The title of the error
     * @param message The exception message
     */
    public MFFileSystemException(String title, String message) {
        super(message);
        // The title is kept apart from the message so a caller can show a heading and a body
        // separately. Either may be null.
        _title = title;
    }

    /**
     * Creates a new instance of this class
     * 
     * @param title The title of the error
     * @param message The exception message
     * @param cause The exception cause
     */
    public MFFileSystemException(String title, String message, Throwable cause) {
        super(message, cause);
        _title = title;
    }

    /**
     *
     * @return The title for the exception
     */
    public String getTitle() {
        // Returns the title exactly as given to the constructor, or null if null was passed.
        return _title;
    }

}
