package com.norberen.cobol;

/**
 * Checked exception raised by the COBOL run-time and its connectors.
 */
public class CobolException extends Exception {

    public CobolException() {
        super();
    }

    public CobolException(String message) {
        super(message);
    }

    public CobolException(String message, Throwable cause) {
        super(message, cause);
    }

    public CobolException(Throwable cause) {
        super(cause);
    }
}
