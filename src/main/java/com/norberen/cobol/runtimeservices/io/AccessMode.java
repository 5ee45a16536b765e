/*
 * Holds an access-mode integer, built either from read/write flags or taken from the preset
 * constants.
 */
package com.norberen.cobol.runtimeservices.io;

public class AccessMode 
{

	private int accessModeByte;
	private AccessMode(int byteVal)
	{
		this.accessModeByte = byteVal;
	}

	/**
	 * Read sets 1 and write adds 2, so read-only is 1, write-only 2, both 3 and neither 0. Each
	 * call also prints the result to standard output.
	 */
	public AccessMode(boolean allowRead, boolean allowWrite)
	{
		this.accessModeByte = 0;
		
		if (allowRead)
			accessModeByte = 1;
		if (allowWrite)
			accessModeByte += 2;
		System.out.println("INFO: accessModeByte set to " + accessModeByte);
	}

	
	public int getAcessModeByte() 
	{
		return accessModeByte;
	}

	public final static AccessMode ReadOnly = new AccessMode(1);
	public final static AccessMode ReadOnly64 = new AccessMode(1+64);
	public final static AccessMode WriteOnly = new AccessMode(2);
	public final static AccessMode ReadWrite = new AccessMode(3);
	public final static AccessMode ReadWrite64 = new AccessMode(3+64);
	
}
