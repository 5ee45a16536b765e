package com.norberen.cobol.api;

import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.ManagedProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.CancelProc;
import com.norberen.cobol.runtime.core.ProgramCancel;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.SaveArea;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory manager for thread associated stores
 */
public class TStoreHandle {

	/**
	 * guards the list of threads the memory is attached to
	 */
	private final ILockingAbstraction StoreListLock = RuntimePlatform.getReentrantLock();
	private RunUnit runUnit;
	/**
	 * x4handle for our ThreadStore. We store the data in RunUnitThread.keyedThreadData
	 */
	private int x4handle;
	/**
	 * To free the memory we need to know where to go.
	 */
	private List<RunUnitThread> tStoreMemoryAttachedTo;
	/**
	 * Thread this constructor is called on.
	 */
	private RunUnitThread threadCreatedOn;
	/**
	 * if we have a program specific ThreadStore we attach a cancel proc to the current user module.
	 */
	private CancelProc cancelProc;
	/**
	 * need to store this so we can remove the cancelproc later.
	 */
	private SaveArea saveAreaForCancelProc;
	private IProcedurePointer pointer;
	/**
	 * the size of the data needed
	 */
	private int size;
	/**
	 * if we are ProgramSpecific
	 */
	private boolean associateWithProgram = false;

	/**
	 * Allocates an x4 handle tied to this object. When program specific, it also registers
	 * CancelTStore as a cancel proc on the current program's save area, so the stores are freed
	 * when that program is cancelled.
	 */
	public TStoreHandle(RunUnit runUnit, int thisSize, boolean isProgramSpecific) {
		this.runUnit = runUnit;
		x4handle = runUnit.X4Handles.allocateHandle(this);
		this.associateWithProgram = isProgramSpecific;
		size = thisSize;
		threadCreatedOn = this.runUnit.getRunUnitThread();
		tStoreMemoryAttachedTo = new ArrayList<RunUnitThread>();

		// add a cleanup procedure for the program associated with this memory
		if (isProgramSpecific)
		{
			saveAreaForCancelProc = runUnit.getCurrentProgramSaveArea();

			try {
				// CancelTStore is found by reflection as a public no-argument method, so it must
				// keep that name and signature.
				pointer = new ManagedProcedurePointer(runUnit, this.getClass().getMethod("CancelTStore"), this);
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			}
			cancelProc = ProgramCancel.addUserCancelProc(saveAreaForCancelProc, pointer, 
					64, Reference.getNull(), 0, 0);

		}

	}

	/**
	 * @return the x4handle we can use to get our ThreadStore
	 */
	public int getHandle() {
		return x4handle;
	}

	/**
	 * Create the memory if it does not exist for this thread and remember on what threads the memory is allocated
	 */
	public Reference getPointer2TStore() {
		RunUnitThread t = runUnit.getRunUnitThread();
		// Each run unit thread keeps its own buffer under the same x4handle key, so threads never
		// share a store.
		byte[] x = (byte[]) t.keyedThreadData.get(x4handle);
		if (x == null) {
			// no memory allocated for this thread, allocate it now and update the associated threads where we have
			// memory
			x = new byte[size];
			// The buffer is put in this thread's own map. Only the shared list of attached threads
			// is updated under the lock.
			t.keyedThreadData.put(x4handle, x);
			boolean lockTaken=false;
			try{
				// The result of monitorEnter is recorded so that monitorExit runs only if the lock
				// was entered.
				lockTaken = StoreListLock.monitorEnter();
				tStoreMemoryAttachedTo.add(t);
			} finally {
				if(lockTaken)
					StoreListLock.monitorExit();
			}
		}
		// The reference starts at offset 0 of a buffer of size bytes. On the first call for a
		// thread the buffer is zero-filled, because it is a new Java array.
		return new Reference(x, 0);

	}

	/**
	 * This is the method for the cancelproc; it gets called when a user module gets cancelled.
	 */
	public void CancelTStore() {
		RemoveAllTStores();
	}

	/**
	 * Frees the buffer on every recorded thread, releases the x4 handle and, if program specific,
	 * removes the cancel proc. After this call the value from getHandle is no longer allocated.
	 */
	public void RemoveAllTStores() {
		boolean lockTaken = false;
		try {
			lockTaken = StoreListLock.monitorEnter();
		// free memory for all threads
		for (RunUnitThread t : tStoreMemoryAttachedTo) {
			if (t != null && ((byte[]) t.keyedThreadData.get(x4handle)) != null) {
				t.keyedThreadData.remove(Integer.valueOf(x4handle));
			}
		}
		// remove handle from rununit
		runUnit.X4Handles.freeHandle(x4handle);

		// remove cancelproc
		if (associateWithProgram) {
			ProgramCancel.removeCancelProc(saveAreaForCancelProc, cancelProc);
		}
		// clear the list
		tStoreMemoryAttachedTo.clear();
		} finally {
			if (lockTaken)
				StoreListLock.monitorExit();
		}
	}

	private void RemoveTStore(RunUnitThread t) {
		if (t != null) {
			// remove memory
			if (((byte[]) t.keyedThreadData.get(x4handle)) != null) {
				t.keyedThreadData.remove(Integer.valueOf(x4handle));
				tStoreMemoryAttachedTo.remove(t);
			}
		}
	}
}
