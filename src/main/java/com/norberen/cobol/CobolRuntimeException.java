package com.norberen.cobol;

/**
 * Run-time error raised in native code, with its COBOL run-time error number.
 */
public class CobolRuntimeException extends RuntimeException {

    private final int errorCode;

    public CobolRuntimeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
