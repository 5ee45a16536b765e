/*
 * Runs each IExecutable while synchronized on the supplied lock object, so runs that share that
 * object happen one at a time.
 */
package com.norberen.cobol.runtime.threading;

public class LockExecutor implements ISafeExecutor {
    public Object lock;

    public LockExecutor(Object lock) {
        this.lock = lock;
    }

    @Override
    public void execute(IExecutable executable) {
        synchronized (lock) {
            executable.execute();
        }
    }
}
