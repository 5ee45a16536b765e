/*
 * Moves the data behind pointer fields of a managed memory area into direct native buffers and
 * back again. transferManagedToNative resolves each pointer stored at ptrOffsets[i] to its managed
 * target, copies ptrOffsetSizes[i] bytes into a direct ByteBuffer and replaces the field with that
 * buffer's native address. transferNativeToManaged copies the same number of bytes back from
 * whatever address the field then holds. The two arrays are parallel and indexed by the same i. A
 * restore pass needs an earlier transferManagedToNative(true) call, because only that call creates
 * the saved-pointer arrays.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.program.Reference;

import java.nio.ByteBuffer;

public class NativeMemoryWithPointer
{
	private int[] ptrOffsets;
	private int[] ptrOffsetSizes;
	private RunUnit runUnit;
	private Reference managedMemory;
	private boolean is64bit;
	/**
	 * Kept in a field so the direct buffers stay reachable after transferManagedToNative returns,
	 * while their addresses sit in managedMemory.
	 */
	private ByteBuffer[] nativeMemory;
	/**
	 * Filled only when transferManagedToNative runs with nativeSave true, and only the array
	 * matching the run unit's pointer width is created.
	 */
	private int[] savedPointers32;
	private long[] savedPointers64;

	public NativeMemoryWithPointer(RunUnit runUnit, Reference managedMemory, int[] ptrOffsets, int[] ptrOffsetSizes)
	{
		this.runUnit = runUnit;
		this.is64bit = runUnit.is64bit();
		this.managedMemory = managedMemory;
		this.ptrOffsets = ptrOffsets;
		this.ptrOffsetSizes = ptrOffsetSizes;
	}

	public void transferNativeToManaged(boolean restore)
	{
		for (int i = 0; i < ptrOffsets.length; i++)
		{
			Reference ptrMemOriginalObj = null;
			Reference ptrMemObj = null;
			// On restore the data lands in the original managed target and the original pointer
			// value is written back; otherwise a fresh Reference of the field's size receives the
			// data and the field is pointed at it.
			if (restore)
			{
				if (is64bit)
					ptrMemOriginalObj = Reference.getAddrPointer64(savedPointers64[i], runUnit);
				else
					ptrMemOriginalObj = Reference.getAddrPointer32(savedPointers32[i], runUnit);
				ptrMemObj = ptrMemOriginalObj;
			}
			else ptrMemObj = new Reference(ptrOffsetSizes[i]);
			if (is64bit)
			{
				// After transferManagedToNative this field holds the direct buffer's address, so
				// unsafeCopy reads the native side from there.
				long managedPtr = managedMemory.get8Comp5(ptrOffsets[i]);
				RuntimeSystem.unsafeCopy(ptrOffsetSizes[i], managedPtr, ptrMemObj.bytes, ptrMemObj.index);
				if (restore) managedMemory.put8Comp5(ptrOffsets[i], savedPointers64[i]);
				else managedMemory.put8Comp5(ptrOffsets[i], ptrMemObj.getPointerValue(ptrMemObj.index, runUnit));
			}
			else
			{
				int managedPtr = managedMemory.get4Comp5(ptrOffsets[i]);
				RuntimeSystem.unsafeCopy(ptrOffsetSizes[i], managedPtr, ptrMemObj.bytes, ptrMemObj.index);
				if (restore) managedMemory.put4Comp5(ptrOffsets[i], savedPointers32[i]);
				else managedMemory.put4Comp5(ptrOffsets[i], ptrMemObj.getPointerValue(ptrMemObj.index, runUnit));
			}
		}
	}

	public void transferManagedToNative(boolean nativeSave)
	{
		if (nativeSave)
		{
			if (is64bit)
				savedPointers64 = new long[ptrOffsets.length];
			else
				savedPointers32 = new int[ptrOffsets.length];
		}
		nativeMemory = new ByteBuffer[ptrOffsets.length];
		for (int i = 0; i < ptrOffsets.length; i++)
		{
			nativeMemory[i] = ByteBuffer.allocateDirect(ptrOffsetSizes[i]);
			Reference ptrTarget = is64bit
					? Reference.getAddrPointer64(managedMemory.get8Comp5(ptrOffsets[i]), runUnit)
					: Reference.getAddrPointer32(managedMemory.get4Comp5(ptrOffsets[i]), runUnit);
			nativeMemory[i].put(ptrTarget.bytes, ptrTarget.index, ptrOffsetSizes[i]);
			nativeMemory[i].rewind();
			if (is64bit)
			{
				long nativePtr = RuntimeSystem.nio_getaddress64(nativeMemory[i]);
				// Saved before the overwrite on the next line, since afterwards only the buffer
				// address remains; the restore pass writes this value back.
				if (nativeSave) savedPointers64[i] = managedMemory.get8Comp5(ptrOffsets[i]);
				managedMemory.put8Comp5(ptrOffsets[i], nativePtr);
			}
			else
			{
				int nativePtr = RuntimeSystem.nio_getaddress32(nativeMemory[i]);
				if (nativeSave) savedPointers32[i] = managedMemory.get4Comp5(ptrOffsets[i]);
				managedMemory.put4Comp5(ptrOffsets[i], nativePtr);
			}
		}
	}
}
