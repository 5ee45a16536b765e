package com.norberen.dtools.components.filesystem.exceptions;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;

/**
 * This exception is thrown when there is an authentication failure
 */
public class ResourceAuthException extends Exception {

    /**
     * The resource that failed authentication
     */
    private ResourceInfo _resource;

    /**
     * The title of the error
     */
    private String _title;

    /**
     * The message for the exception
     */
    private String _message;

    /**
     * Creates a new instance of this class
     * 
     * @param resource The resource that didn't authenticate
     * @param title The title of the error
     * @param message The exception message
     */
    public ResourceAuthException(ResourceInfo resource, String title, String message) {
        super(message);
        _resource = resource;
        _title = title;
        // The message is kept in its own field so getMessage returns exactly what the constructor
        // was given.
        _message = message;
    }

    /**
     * Creates a new instance of this class
     * 
     * @param resource The resource that didn't authenticate
     * @param title The title of the error
     * @param message The exception message
     * @param cause The exception cause
     */
    public ResourceAuthException(ResourceInfo resource, String title, String message, Throwable cause) {
        super(message, cause);
        // The cause does not change the stored message; getMessage still returns the text passed
        // here, which may be null.
        _resource = resource;
        _title = title;
        _message = message;
    }

    /**
     * @return The resource that failed authentication
     */
    public ResourceInfo getResource() {
        // Returns null if the exception was built with no resource.
        return _resource;
    }

    /**
     *
     * @return The title for the exception
     */
    public String getTitle() {
        return _title;
    }

    /**
     * @return The message for the exception
     */
    @Override
    public String getMessage() {
        // Returns the stored message instead of the superclass one. It is the same text for both
        // constructors, and null if null was given.
        return _message;
    }

}
