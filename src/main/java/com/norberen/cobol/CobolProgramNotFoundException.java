package com.norberen.cobol;

/**
 * Raised in native code when a called program can't be found.
 */
public class CobolProgramNotFoundException extends RuntimeException {

    public CobolProgramNotFoundException(String program) {
        super(program);
    }
}
