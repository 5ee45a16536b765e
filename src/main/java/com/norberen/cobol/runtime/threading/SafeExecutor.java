/*
 * Chooses an ISafeExecutor for a caller: getSafeExecutor returns a LockExecutor bound to the given
 * lock when useLocking is true, and a NoLockExecutor otherwise. Both are built by reflection from
 * fully qualified class names. The public constructor of each class is looked up on first use and
 * cached in a static field for later calls. A new executor object is created on every call.
 */
package com.norberen.cobol.runtime.threading;

import java.lang.reflect.Constructor;

public class SafeExecutor {
    private static final String LOCK_EXECUTOR = "com.norberen" +
            ".cobol" +
            ".runtime" +
            ".threading" +
            ".LockExecutor";
    /**
     * Stays null until the first locking request, then holds LockExecutor's public constructor,
     * which takes the lock object.
     */
    private static Constructor<?> lockExecutorConstructor = null;

    private static final String NO_LOCK_EXECUTOR = "com.norberen" +
            ".cobol" +
            ".runtime" +
            ".threading" +
            ".NoLockExecutor";
    private static Constructor<?> noLockExecutorConstructor = null;

    public static ISafeExecutor getSafeExecutor(boolean useLocking, Object lock) {
        ISafeExecutor executor = null;

        // use class implementation according to the variable
        if (useLocking) {
            executor = getLockExecutor(lock);
        } else {
            executor = getNoLockExecutor();
        }
        return executor;
    }

    private static ISafeExecutor getLockExecutor(Object lock) {
        ISafeExecutor executor = null;
        // The lookup runs lazily on first use; a failure there is wrapped in a RuntimeException
        // rather than producing null.
        if (lockExecutorConstructor == null) {
            setupLockExecutorConstructor();
        }
        try {
            // If construction throws, the exception is caught and this method returns null to
            // getSafeExecutor.
            executor = (ISafeExecutor) lockExecutorConstructor.newInstance(
                    lock);
        } catch (Exception ex) {
            // should never happen
        }
        return executor;
    }

    private static void setupLockExecutorConstructor() {
        Class<?> lockExecutorClass = null;
        try {
            // get the LockExecutor class
            lockExecutorClass = Class.forName(LOCK_EXECUTOR);

            // setup the constructor for the LockExecutor class
            lockExecutorConstructor =
                    lockExecutorClass.getConstructors()[0];
        } catch (Exception ex) {
            // should never happen
            throw new RuntimeException(ex);
        }
    }

    private static ISafeExecutor getNoLockExecutor() {
        ISafeExecutor executor = null;
        if (noLockExecutorConstructor == null) {
            setupNoLockExecutorConstructor();
        }
        try {
            // Uses the no-argument constructor; as on the locking path, an exception here results
            // in null being returned.
            executor = (ISafeExecutor) noLockExecutorConstructor.newInstance();
        } catch (Exception ex) {
            // should never happen
        }
        return executor;
    }

    private static void setupNoLockExecutorConstructor() {
        Class<?> noLockExecutorClass = null;
        try {
            // get the NoLockExecutor class
            noLockExecutorClass = Class.forName(NO_LOCK_EXECUTOR);

            // setup the constructor for the NoLockExecutor class
            noLockExecutorConstructor =
                    noLockExecutorClass.getConstructors()[0];
        } catch (Exception ex) {
            // should never happen
            throw new RuntimeException(ex);
        }
    }
}
