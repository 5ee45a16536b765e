/*
 * Runs each IExecutable directly on the calling thread without synchronization.
 */
package com.norberen.cobol.runtime.threading;

public class NoLockExecutor implements ISafeExecutor {
    @Override
    public void execute(IExecutable executable) {
        executable.execute();
    }
}
