/*
 * Runs a given IExecutable; each implementation decides whether a lock guards the call.
 */
package com.norberen.cobol.runtime.threading;

public interface ISafeExecutor {
    void execute(IExecutable executable);
}
