/*
 * Pairs a ReentrantLock with a reference count and an optional name; the named constructor starts
 * the count at 1, the unnamed one at 0.
 */
package com.norberen.cobol.runtime.core;

import java.util.concurrent.locks.ReentrantLock;

class ReentrantLockRef
//------------------
{
	public ReentrantLock lockRef;
	public int numRefs;
	public String name;

	public ReentrantLockRef()
	{
		lockRef = new ReentrantLock();
		numRefs = 0;
		name = null;
	}

	public ReentrantLockRef(String name)
	{
		lockRef = new ReentrantLock();
		numRefs = 1;
		this.name = name;
	}

	public boolean isNamed()
	{
		return (name != null);
	}

}
