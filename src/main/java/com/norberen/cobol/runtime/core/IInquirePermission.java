package com.norberen.cobol.runtime.core;

/**
 * Interface base class for checking for permissions using INQUIRE
 *
 */
public interface IInquirePermission
{
	/**
	 * Each method answers whether the runtime may perform that action in the current environment.
	 */
	boolean canExitVM();
	
	boolean canControlThread();

	boolean canControlThreadGroup();
	
	boolean canInvokePrivateMethods();
	
	boolean canGetCurrentDirectory();

	boolean canUseCES();
	
	boolean canUseNativeFileHandler();
	
	boolean canUseNativeByteStreamAPI();
}
