/*
 * Lock handle that INativePlatform.getCTFMultiProcMutex returns for a file name and suffix.
 */
package com.norberen.cobol.runtime.platform;

public interface IMultiProcLocker {
	public void lockFile();
	public void terminate();
	public void unlockFile();
	public boolean isCreator();
}
