package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeTracing;

/**
 * Every block made by Alloc carries a 16-byte header whose first byte holds
 * SHMEM_SIGNATURE_LENGTH. Callers only ever see the address just past that header.
 * Global.sharedMemory is read and changed only while Global.sharedMemoryLock is held.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@Callable
public class SharedMemoryAPI extends SystemProgram 
{
	/*
	 * Names a shared memory block that you can access from multiple COBOL application
	 * 
	 * Arguments:
	 * 	   pPtr - pointer in COBOL linkage section
	 * 	   pName - length-prefixed name of this memory block
	 */
	@Callable
	public int CBL_PUT_SHMEM_PTR(Reference pPtr, Reference pName) 
	{
		int errCode = 0;				
		int i = 0;
		
		RunUnit ru = RunUnit.getCurrentRunUnit(this);

		RuntimeTracing rtsTrace = ru.rtsTrace();
		// Tracing happens only when the API flag is on and the configured level value is no
		// greater than Info's.
		boolean isTracing = RTSTraceFlags.API.isSetOn(rtsTrace.flags()) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();

		// pName is length-prefixed: byte 0 holds the count and the name starts at offset 1.
		String sharedMemoryName = pName.getString( 1, (int)pName.getByte(0), ru);
		if (isTracing)
			rtsTrace.apiEntry(APIEvents.CBL_PUT_SHMEM_PTR, sharedMemoryName, pPtr);
		
		// Shared memory blocks are preceded by a 16 byte header whose first byte is the signature
		Reference sharedMemPointer = pPtr.add(-SHMEM_HEADER_LENGTH);
		
		// A pointer whose header lacks the marker is left unnamed, and the call returns 0.
		if (sharedMemPointer.getByte(0) == SHMEM_SIGNATURE_LENGTH) 
		{
			boolean lockObtained = false;
			try 
			{
				lockObtained = Global.sharedMemoryLock.monitorEnter();
				int bBlocks = Global.sharedMemory.size();

				for (SharedMemoryBlock b : Global.sharedMemory) 
				{
					// Only an unnamed block at this header address takes the name. An already
					// named block keeps its name.
					if (b.memPtr.equals(sharedMemPointer) && b.memName == null) 
					{
						b.memName = sharedMemoryName;
						break;
					} 
					else 
					{
						i++;
					}
				}

				// i equals the list size only when no block matched, which yields error 107.
				if (i == bBlocks) 
				{
					errCode = 107;
				}
			}
			finally 
			{
				if (lockObtained) 
				{
					Global.sharedMemoryLock.monitorExit();
				}
			}
		}
		
		if (isTracing)
			rtsTrace.apiExit(APIEvents.CBL_PUT_SHMEM_PTR, errCode);
		
		return errCode;
	}

	/*
	 * Gets a shared memory block that has been named previously
	 * and that you can share between multiple COBOL application
	 * 
	 * Arguments:
	 * 	    pPtr - pointer in COBOL linkage section
	 * 	    pName - length-prefixed name of this memory block
	 */
	@Callable
	public int CBL_GET_SHMEM_PTR(Reference pPtr, Reference pName) 
	{
		// The result stays 118 (not found) unless a name matches.
		int errCode = SHMEM_NAME_INVALID;
		int i = 0;
		Reference addressPointer = Reference.getNull();
		
		RunUnit ru = RunUnit.getCurrentRunUnit(this);

		RuntimeTracing rtsTrace = ru.rtsTrace();
		boolean isTracing = RTSTraceFlags.API.isSetOn(rtsTrace.flags()) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();

		String sharedMemoryName = pName.getString( 1, (int)pName.getByte(0), ru);
		if (isTracing)
		{
			rtsTrace.apiEntry(APIEvents.CBL_GET_SHMEM_PTR, sharedMemoryName);
		}
		
		boolean lockObtained = false;
		try 
		{
			lockObtained = Global.sharedMemoryLock.monitorEnter();
			for (SharedMemoryBlock b : Global.sharedMemory) 
			{
				// The first block with this name wins. Unnamed blocks never match.
				if (b.equals(sharedMemoryName)) 
				{
					// The caller receives the address after the header, which is the same pointer
					// Alloc returned.
					addressPointer = b.memPtr.add(SHMEM_HEADER_LENGTH);
					pPtr.putPointer(addressPointer, ru);
					errCode = 0;
					break;
				} 
			}
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.sharedMemoryLock.monitorExit();
			}
		}
		
		if (isTracing)
			rtsTrace.apiExit(APIEvents.CBL_GET_SHMEM_PTR, errCode, addressPointer);
		
		return errCode;
	}

	/*
	 * Allocates a block of memory that you can access from multiple COBOL application
	 * 
	 * Arguments:
	 * 	   pPtr - pointer in COBOL linkage section
	 * 	   iSize - size of memory block to allocate
	 * 	   iMemFlags - unused on Java
	 */
	@Callable
	public int CBL_ALLOC_SHMEM(Reference pPtr, int iSize, int iMemFlags) 
	{
		int errCode = 0;
		
		RunUnit ru = RunUnit.getCurrentRunUnit(this);

		RuntimeTracing rtsTrace = ru.rtsTrace();
		boolean isTracing = RTSTraceFlags.API.isSetOn(rtsTrace.flags()) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();

		if (isTracing)
			rtsTrace.apiEntry(APIEvents.CBL_ALLOC_SHMEM, iSize, iMemFlags);

		try 
		{
			Reference pMjPtr = Alloc(ru, iSize);
			pPtr.putPointer(pMjPtr, ru);
		} 
		catch (OutOfMemoryError out) 
		{
			errCode = SHMEM_ALLOC_ERROR;
		} 
		catch (COBOLRuntimeException cre) 
		{
			// Runtime errors 157 and 105 both become the allocation error code. Any other runtime
			// error propagates.
			if (cre.getRuntimeErrorNumber() == SHMEM_ALLOC_ERROR) 
			{
				errCode = SHMEM_ALLOC_ERROR;
			} 
			else if (cre.getRuntimeErrorNumber() == 105) 
			{ // Runtime error 105 is also reported as an allocation error
				errCode = SHMEM_ALLOC_ERROR;
			} 
			else 
			{
				throw cre;
			}
		}
		
		if (isTracing)
		{
			Reference pPtr1 = pPtr.getPointer(ru);
			rtsTrace.apiExit(APIEvents.CBL_ALLOC_SHMEM, errCode, pPtr1);
		} 
		
		return errCode;
	}

	/*
	 * Frees a previously allocated block of memory that you can access from
	 * multiple COBOL application
	 * 
	 * Arguments:
	 * 	   pPtr - pointer in COBOL linkage section
	 */
	@Callable
	public int CBL_FREE_SHMEM(Reference pPtr) 
	{
		int errCode = 0;
		
		RunUnit ru = RunUnit.getCurrentRunUnit(this);

		RuntimeTracing rtsTrace = ru.rtsTrace();
		boolean isTracing = RTSTraceFlags.API.isSetOn(rtsTrace.flags()) && CTFTraceLevel.Info.value() >= rtsTrace.level.value();

		if (isTracing)
			rtsTrace.apiEntry(APIEvents.CBL_FREE_SHMEM, pPtr);
		
		// A null pointer is ignored, and the call returns 0.
		if (!pPtr.isNull()) 
		{
			Reference pMjPtr = pPtr.add(-SHMEM_HEADER_LENGTH);

			// Check that the header signature is correct
			if (pMjPtr.getByte(0) == SHMEM_SIGNATURE_LENGTH) 
				Free(ru, pPtr);
		}
		
		if (isTracing)
			rtsTrace.apiExit(APIEvents.CBL_FREE_SHMEM, errCode);

		return errCode;
	}

	/*
	 * Allocate a block of memory with a 16 byte header, returning the memory after the header.
	 * The first byte of the header is the signature.
	 */
	public static Reference Alloc(RunUnit ru, int size) 
	{
		// Keeps size + 16 within int range, so the largest accepted size is Integer.MAX_VALUE - 16
		// = 2147483631.
		if (size < 0 || size > Integer.MAX_VALUE - (SHMEM_HEADER_LENGTH)) 
			throw new COBOLRuntimeException( ru, SHMEM_ALLOC_ERROR);

		// The header is included in the allocation. A size of 100 allocates 116 bytes, and the
		// returned pointer is at offset 16.
		Reference shMem = new Reference(size + SHMEM_HEADER_LENGTH);
		shMem.putByte(0, (byte)SHMEM_SIGNATURE_LENGTH);

		boolean lockObtained = false;
		try 
		{
			lockObtained = Global.sharedMemoryLock.monitorEnter();
			Global.sharedMemory.add(new SharedMemoryBlock(shMem));
		} 
		finally 
		{
			if (lockObtained) 
			{
				Global.sharedMemoryLock.monitorExit();
			}
		}

		// Return user pointer
		return shMem.add(SHMEM_HEADER_LENGTH);
	}
	
	/*
	 * Free a block of memory given the pointer that Alloc returned.
	 */
	public static void Free(RunUnit ru, Reference ref) 
	{
		// Blocks are matched by header address. An unknown pointer leaves the list unchanged.
		Reference memRef = ref.add(-SHMEM_HEADER_LENGTH);
		int bBlocks = 0;
		int i = 0;
		
		boolean lockObtained = false;
		try {
			lockObtained = Global.sharedMemoryLock.monitorEnter();
			bBlocks = Global.sharedMemory.size();

			for (SharedMemoryBlock b : Global.sharedMemory) 
			{
				if (b.memPtr.equals(memRef)) 
				{
					break;
				} 
				else 
				{
					i++;
				}
			}

			// i < bBlocks only when the loop broke on a match. Removal by index happens after
			// iteration has ended.
			if (i < bBlocks) 
			{
				Global.sharedMemory.remove(i);
			}
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.sharedMemoryLock.monitorExit();
			}
		}
	}


	/*
	 * Constants
	 */
	private static final int SHMEM_HEADER_LENGTH = 16;

	// This value is written to header byte 0 by Alloc and checked by CBL_PUT_SHMEM_PTR and
	// CBL_FREE_SHMEM.
	private static final int SHMEM_SIGNATURE_LENGTH = 10;

	// ("not found") error that CBL_GET_SHMEM_PTR returns
	private static final int SHMEM_NAME_INVALID = 118;

	// allocation error
	private static final int SHMEM_ALLOC_ERROR = 157;
}
