/*
 * Stand-in for the remote COBOL server (see BINPServer): an error reply.
 */
package com.norberen.stubs.binp;

/**
 * Sent to the client as an error reply. The error class names the side at fault, e.g.
 * "ERRSERVER..." (server), "ERRAPP..." (application), "ERRAPPRETCODE" (application return code).
 */
public class BINPServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    final String errorClass;
    final int errorCode;
    final short errorType;

    public BINPServiceException(String errorClass, int errorCode, String message) {
        this(errorClass, errorCode, (short) 0, message);
    }

    public BINPServiceException(String errorClass, int errorCode, short errorType, String message) {
        super(message);
        this.errorClass = errorClass;
        this.errorCode = errorCode;
        this.errorType = errorType;
    }
}
