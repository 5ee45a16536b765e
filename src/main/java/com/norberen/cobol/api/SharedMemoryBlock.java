package com.norberen.cobol.api;

import com.norberen.cobol.program.Reference;

/**
 * An entry in Global.sharedMemory holds the header address of an Alloc block. memName stays null
 * until CBL_PUT_SHMEM_PTR names it.
 */
public class SharedMemoryBlock 
{
	String memName = null;
	Reference memPtr;

	/*
	 * Creates an unnamed (anonymous) shared memory block.
	 * 
	 * Arguments:
	 * 	   memPtr - pointer to shared memory block that you want to store
	 */
	public SharedMemoryBlock(Reference memPtr) 
	{
		this.memPtr = memPtr;	
	}

	/*
	 * Creates a named shared memory block.
	 * 
	 * Arguments:
	 * 	   memPtr - pointer to shared memory block that you want to store
	 * 	   memName - name that you want to reference this memory block with
	 */
	public SharedMemoryBlock(Reference memPtr, String memName) 
	{
		this.memName = memName;
		this.memPtr = memPtr;	
	}

	/*
	 * Convenience function for finding a shared memory by name
	 * 
	 * Arguments:
	 * 	   shMemName - name that you know the memory block as
	 * 
	 * Return value
	 * 	   returns true if the name given matches the name stored in the
	 *     named shared memory block
	 */
	public boolean equals( String shMemName ) 
	{
		// This overloads rather than overrides Object.equals. A null argument throws
		// NullPointerException, and a null memName never matches.
		return shMemName.equals(memName);
	}
}
