/*
 * Wraps a java.util.concurrent ReentrantLock behind the monitor-style ILockingAbstraction. Enter
 * and exit map to lock and unlock, and wait and notify map to await and signal on one Condition
 * made from that same lock. A caller must hold the lock through monitorEnter before any wait or
 * notify call, because Condition methods require their owning lock.
 */
package com.norberen.cobol.runtime.platform;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;

public class ReentrantLock implements ILockingAbstraction {
    /**
     * Standard entry point to the class.
     *
     * @return the lock implementation.
     */
    public static ILockingAbstraction getReentrantLock() {
        return new ReentrantLock();
    }

    private final java.util.concurrent.locks.ReentrantLock reentrantLock = new java.util.concurrent.locks.ReentrantLock();
    /**
     * The condition belongs to reentrantLock, so await releases that lock while waiting and takes
     * it again before returning.
     */
    Condition condition = reentrantLock.newCondition();

    /**
     * Private constructor hidden behind getReentrantLock()
     */
    private ReentrantLock() {
    }

    @Override
    public boolean monitorEnter() {
        try {
            reentrantLock.lock();
            return true;

        } catch (Exception e) {
            return false;
        }

    }

    @Override
    public boolean monitorExit() {
        reentrantLock.unlock();
        return false;
    }

    @Override
    public void monitorWait() throws InterruptedException {
        condition.await();

    }

    @Override
    public void monitorWait(long l) throws InterruptedException {
        condition.await(l, TimeUnit.MILLISECONDS);
    }

    @Override
    public void monitorNotify() {
        condition.signal();

    }

    @Override
    public void monitorNotifyAll() {
        condition.signalAll();

    }


}
