package com.norberen.cobol.runtime.platform;

/**
 * DirectoryScan calls monitorExit only when monitorEnter returned true. An implementation's return
 * value therefore decides whether the matching exit runs.
 */
public interface ILockingAbstraction {

	/**
	 * Enter the Lock: For Real Lock: Enter regular lock For NullLock: do nothing
	 */
	public boolean monitorEnter();

	/**
	 * Exit the Lock: For Real Lock: Exit regular lock For NullLock: do nothing
	 */
	public boolean monitorExit();

	/**
	 * Wait for other threads: wait for other threads acquiring the lock For
	 * NullLock: do nothing
	 */
	public void monitorWait() throws InterruptedException;

	/**
	 * Wait for other threads: wait for other threads acquiring the lock For
	 * Lock: wait for other threads that attempt to acquire this lock For NullLock:
	 * do nothing
	 */
	public void monitorWait(long timeout) throws InterruptedException;

	/**
	 * Wake up the first thread that is waiting for this lock: For Lock: notify the
	 * first woken thread to acquire the lock that the monitor is waiting for For
	 * NullLock: do nothing
	 */
	public void monitorNotify();

	/**
	 * Wake up all the threads that are waiting for the acquired lock: For Lock:
	 * notify all the threads that are waiting for this lock For NullLock: do
	 * nothing
	 */
	public void monitorNotifyAll();

}
