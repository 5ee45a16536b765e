package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Describes one externally managed address range. Instances are kept in Global.SEE_SharedMemory,
 * and every scan or change of that list here happens while Global.SEE_SharedMemoryLock is held.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class SharedMemory extends SystemProgram 
{
	//Attributes
	private long sharedMemoryBase;
	private int sharedMemoryLength;
	private ISharedMemoryProvider smProvider;

	/**
	 * Describes an externally managed shared memory range.
	 * This is for shared memory that is not known to the runtime.
	 *
	 * @param sharedMemoryBase The base address of the shared memory range
	 * @param sharedMemoryLength Length of the shared memory range
	 * @param smProvider The callback to use when interfacing with this shared memory
	 */
	public SharedMemory(long sharedMemoryBase, int sharedMemoryLength, ISharedMemoryProvider smProvider) 
	{
		this.sharedMemoryBase = sharedMemoryBase;
		this.sharedMemoryLength = sharedMemoryLength;
		this.smProvider = smProvider;
	}

	/**
	 * Try to obtain the runtime shared memory corresponding to the specified shared memory.
	 *
	 * @param sharedMemory - the shared memory that we will try to find
	 *
	 * @return true if the memory is attached, false otherwise
	 */
	@Callable
	public boolean SEE_GetSEESharedMemory(long sharedMemory) 
	{
		return getSharedMemory(sharedMemory, RunUnit.getCurrentRunUnit(this));
	}

	/**
	 * Try to obtain the runtime shared memory corresponding to the specified shared memory.
	 *
	 * @param mapId - the shared memory that we will try to find
	 * @param runUnit - the current run unit
	 *
	 * @return true if the memory is attached, false otherwise
	 */
	public static boolean getSharedMemory(long mapId, RunUnit runUnit) 
	{
		// The lock is released in finally only when monitorEnter reported that it was taken.
		boolean lockObtained = false;
		long sMapOffset = 0;
		int sMapLength = 0;
		try 
		{
			lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();
			for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
			{
				// Half-open containment test: base <= mapId < base + length. With base 4096 and
				// length 256, addresses 4096 through 4351 match.
				if (mapId >= sharedMemory.sharedMemoryBase && mapId < sharedMemory.sharedMemoryBase + sharedMemory.sharedMemoryLength) 
				{
					byte[] shMem = sharedMemory.smProvider.GetMemory(mapId, sMapOffset, sMapLength);
					// A null reply from the provider means nothing is attached, and the method
					// reports false.
					if (shMem == null) 
					{
						return false;
					}
					attachSharedMemory(mapId, shMem, shMem.length, runUnit);
					return true;
				}
			}
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.SEE_SharedMemoryLock.monitorExit();
			}
		}

		return false;
	}

	/** 
	 * Register an externally managed shared memory range.
	 * This is for shared memory that is not known to the runtime.
	 *
	 * @param baseAddress - the base address of the shared memory range
	 * @param length - length of the shared memory range
	 * @param cSharedMemProvider - the callback to use when interfacing with this shared memory
	 */
	@Callable
	public void SEE_RegisterSharedMemoryRange(long baseAddress, int length, ISharedMemoryProvider cSharedMemProvider) 
	{
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

		boolean lockObtained = false;
		// One past the last byte of the new range. Base 4096 and length 256 give 4352.
		long topAddress = baseAddress + length;
		try 
		{
			lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();
			for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
			{
				// A range is accepted only when it lies entirely below or at or above every
				// registered range. A new range whose end equals an existing base is still counted
				// as overlapping. Any overlap raises error 114 with the base address as text.
				if (topAddress < sharedMemory.sharedMemoryBase || baseAddress >= sharedMemory.sharedMemoryBase + sharedMemory.sharedMemoryLength) 
				{
					continue;
				}
				throw new COBOLRuntimeException(runUnit, 114, "" + baseAddress);
			}
			Global.SEE_SharedMemory.add(new SharedMemory(baseAddress, length, cSharedMemProvider));
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.SEE_SharedMemoryLock.monitorExit();
			}
		}

		// The range is reserved in this run unit's memory map after it has been added to the
		// global list.
		runUnit.memoryMap.reserveRange(baseAddress, length);
	}

	/** 
	 * Deregister an externally managed shared memory range.
	 * This is for shared memory that is not known to the runtime.
	 *
	 * @param baseAddress - the base address of the shared memory range
	 */
	@Callable
	public void SEE_DeregisterSharedMemoryRange(long baseAddress) 
	{
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

		boolean lockObtained = false;
		try 
		{
			lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();
			for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
			{
				// Only an exact base-address match deregisters a range. An address inside a range
				// does not.
				if (sharedMemory.sharedMemoryBase == baseAddress) 
				{
					runUnit.memoryMap.unRegisterReservedRange(sharedMemory.sharedMemoryBase, sharedMemory.sharedMemoryLength);
					// The method returns straight after removing the entry, so iteration never
					// continues over the changed list.
					Global.SEE_SharedMemory.remove(sharedMemory);
					return;
				}
			}
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.SEE_SharedMemoryLock.monitorExit();
			}
		}

		// Reached only when no registered range starts at this address.
		throw new COBOLRuntimeException(runUnit, 114, "" + baseAddress);
	}

	/**
	 * Attach the specified memory to the specified shared memory.
	 *
	 * @param mapId - the particular shared memory segment that we will attach to
	 * @param shMem - the memory we will attach to the shared memory segment
	 * @param length - the length of the memory we will attach
	 */
	@Callable
	public void SEE_AttachSharedMemory(long mapId, byte[] shMem, int length) 
	{
		attachSharedMemory(mapId, shMem, length, RunUnit.getCurrentRunUnit(this));
	}

	/**
	 * Attach the specified memory to the specified shared memory.
	 *
	 * @param mapId - the particular shared memory segment that we will attach to
	 * @param shMem - the memory we will attach to the shared memory segment
	 * @param length - the length of the memory we will attach
	 * @param runUnit - the current run unit
	 */
	private static void attachSharedMemory(long mapId, byte[] shMem, int length, RunUnit runUnit) 
	{
		boolean lockObtained = false;
		try 
		{
			lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();
			for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
			{
				// The whole block [mapId, mapId + length) must fit in the range. With base 4096
				// and length 256, mapId 4300 is accepted with length 52 but not with length 53.
				if (mapId >= sharedMemory.sharedMemoryBase && mapId + length <= sharedMemory.sharedMemoryBase + sharedMemory.sharedMemoryLength) 
				{
					runUnit.memoryMap.attachBlockToReserved(shMem, mapId, length);
					return;
				}
			}

		}
		finally 
		{
			if (lockObtained) 
			{
				Global.SEE_SharedMemoryLock.monitorExit();
			}
		}

		// No registered range contains the block, so error 114 is raised with the address as text.
		throw new COBOLRuntimeException(runUnit, 114, "" + mapId);
	}

	/**
	 * Detach the specified shared memory from the specified memory.
	 *
	 * @param mapId - the particular shared memory segment that we will detach from
	 */
	@Callable
	public void SEE_DetachSharedMemory(long mapId) 
	{
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

		boolean lockObtained = false;
		try 
		{
			lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();
			for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
			{
				// Any address inside a registered range is accepted, not only its base.
				if (mapId >= sharedMemory.sharedMemoryBase && mapId < sharedMemory.sharedMemoryBase + sharedMemory.sharedMemoryLength) 
				{
					runUnit.memoryMap.unRegisterBlock(mapId);
					return;
				}
			}
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.SEE_SharedMemoryLock.monitorExit();
			}
		}

		throw new COBOLRuntimeException(runUnit, 114, "" + mapId);
	}

	/**
	 * Validates the memory map in Runtime.
	 */
	@Callable
	public int SEE_ValidateMemory() 
	{
		// The memory map's status code is passed back unchanged.
		return RunUnit.getCurrentRunUnit(this).memoryMap.validateMemoryMap();
	}

	/**
	 *
	 * @param shMemProcName - the name associated with the shared procedure pointer we wish to create and return
	 * @param funcIndex - the index of the provider function that is associated with this shared procedure pointer
	 * @return true if the procedure pointer is created, false otherwise 
	 */
	@Callable
	public boolean SEE_CreateSharedProcedurePointer(String shMemProcName, int funcIndex) 
	{
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

		boolean lockObtained = false;
		try 
		{
			// Creation is serialised on the run unit's own lock, not on the shared-memory lock.
			lockObtained = runUnit.runUnitLock.monitorEnter();
			// A non-null pointer from the factory counts as success.
			return ProcedurePointer.createSharedProcedurePointer(runUnit, shMemProcName, funcIndex) != null;
		}
		finally 
		{
			if (lockObtained) 
			{
				runUnit.runUnitLock.monitorExit();
			}
		}
	}

		/**
	 * Asks the provider whose range contains the index to create a shared procedure pointer; always returns null
	 * @param funcIndex - the index of the provider function that is associated with this shared procedure pointer
	 * @param runUnit - the current run unit 
	 */
	@Callable
	public ProcedurePointer SEE_GetSharedProcedurePointer(int funcIndex, RunUnit runUnit) 
	{
		ProcedurePointer retVal = null;
		if (retVal == null) 
		{
			boolean lockObtained = false;
			try 
			{
				lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();

				// The function index is widened to long and matched against the registered address
				// ranges.
				long fpAsLong = funcIndex;
				for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
				{
					if (fpAsLong >= sharedMemory.sharedMemoryBase && fpAsLong < sharedMemory.sharedMemoryBase + sharedMemory.sharedMemoryLength) 
					{
						sharedMemory.smProvider.CreateSharedProcedurePointer(funcIndex);
						break;
					}
				}
			}
			finally 
			{
				if (lockObtained) 
				{
					Global.SEE_SharedMemoryLock.monitorExit();
				}
			}
		}
		return retVal;
	}

	/**
	 *
	 * @param funcIndex - the index of the provider function that is associated with this shared procedure pointer
	 */
	@Callable
	public void SEE_RemoveSharedProcedurePointer(int funcIndex) 
	{
		boolean lockObtained = false;
		try 
		{
			lockObtained = Global.SEE_SharedMemoryLock.monitorEnter();

			long fpAsLong = funcIndex;
			for (SharedMemory sharedMemory : Global.SEE_SharedMemory) 
			{
				if (fpAsLong >= sharedMemory.sharedMemoryBase && fpAsLong < sharedMemory.sharedMemoryBase + sharedMemory.sharedMemoryLength) 
				{
					return;
				}
			}
		}
		finally 
		{
			if (lockObtained) 
			{
				Global.SEE_SharedMemoryLock.monitorExit();
			}
		}
	}
}
