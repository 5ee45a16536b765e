package com.norberen.cobol.api;

/**
 * Various error codes that can be returned from the CBL_SYNC functions CBL_AWAITSINGLEOBJECT,
 * CBL_AWAITMULTIPLEOBJECTS, and CBL_SIGNALOBJECTANDAWAIT.
 */
public interface SyncErrors 
{
	/**
	 * Indicates success.
	 */
	public int NoError = 0;

	/**
	 * Indicates that memory allocation failed internally.
	 */
	public int MemoryAllocationerror = 1000;

	/**
	 * Indicates that an invalid handle was presented as a parameter.
	 */
	public int InvalidHandle = 1001;

	/**
	 * Indicates that a closed synchronization handle was supplied.
	 */
	public int HandleClosed = 1002;

	/**
	 * Indicates that there was an invalid operation.
	 */
	public int InvalidOperation = 1006;

	/**
	 * Indicates that there was a system error.
	 */
	public int SystemError = 1007;

	/**
	 * Indicates that threading is not supported.
	 */
	public int ThreadingNotSupported = 1008;

	/**
	 * Indicates one of the input parameters was invalid.
	 */
	public int InvalidParameter = 1009;

	/**
	 * Indicates that no more threading resources are available.
	 */
	public int NoResources = 1010;

	/**
	 * Indicates that the waiter was notified.
	 */
	public int Notified = 1011;
}
