/*
 * Maps objects to positive handle numbers for a run unit, keeping them in a growable table where
 * handle n sits at index n-1. Freed slots form a last-in-first-out free list through lastDeleted
 * and each entry's next field, and allocation reuses them before growing the table. Each entry
 * records the run unit's LinkLevel at allocation so clearLinkLevel can free one level's handles,
 * while clear empties everything and makes freeHandle ignore stale numbers. Access goes through a
 * reader-writer lock chosen by whether the run unit is threaded.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.CobolThread;

import java.util.ArrayList;

public class RuntimeHandle 
{
	/**
	 * A magicNumber of 2 caps the appendable index at Short.MAX_VALUE, and any other value uses
	 * Integer.MAX_VALUE. runUnit is assigned before the lock because its isThreaded result is
	 * passed to SafeReaderWriterLock.get.
	 */
	public RuntimeHandle(int magicNumber, RunUnit runUnit)
	{
		if (magicNumber == 2) 
		{
			this.maxHandle = Short.MAX_VALUE;
		} 
		else 
			{
			this.maxHandle = Integer.MAX_VALUE;
		}
                this.handleTable = new ArrayList<HandleEntry>();
		this.runUnit = runUnit;
                this.lastDeleted = -1;
                this.cleared = false;
		this.tableLock = SafeReaderWriterLock.get(this.runUnit.isThreaded());
	}

	public int allocateHandle(Object handle)
	{
            return allocateHandle(handle, true);
	}

        /**
         * Pops the most recently freed index if there is one, otherwise appends. The limit is
         * checked only on append, so with maxHandle 32767 the append at index 32768 throws and the
         * largest handle issued is 32768. The result is index plus one, so 0 is never a valid
         * handle. With registerAgainstRunUnit false the entry gets LinkLevel 0 instead of the
         * current level.
         */
        public int allocateHandle(Object handle, boolean registerAgainstRunUnit)
	{
            
            tableLock.acquireWriterLock();
		
            try
            {
                int handleIndex;
                int tableSize = handleTable.size();

                if (lastDeleted != -1) 
                {
                    handleIndex = lastDeleted;
                    // A deleted entry's next field holds the index freed before it, so reading it
                    // here makes that slot the new head; -1 ends the chain.
                    lastDeleted = handleTable.get(handleIndex).next;
                } 
                else 
                {
                    handleIndex = tableSize;
                }
			
                if (handleIndex == tableSize) 
                {
                    if (handleIndex > maxHandle) 
                    {
                        throw new COBOLHandleException("Memory");
                    }
                    handleTable.add(new HandleEntry(handle));
                } 
                else 
                {
                    // Reuse clears the deleted flag; the old next link stays but is read only
                    // while the entry is deleted.
                    handleTable.get(handleIndex).setObject(handle);
                }

                handleTable.get(handleIndex).LinkLevel = registerAgainstRunUnit ? runUnit.LinkLevel : 0;

                return handleIndex + 1;
            }
            finally 
            {
                tableLock.releaseWriterLock();
            }
        }

	/**
	 * Zero, negative, out-of-range and freed numbers all throw COBOLHandleException; a live entry
	 * whose object was set to null returns null.
	 */
	public Object getObject(int handleNumber)
	{
            tableLock.acquireReaderLock();
		
            try 
            {
                if (handleNumber <= 0) 
                {
                    throw new COBOLHandleException();
		}
			
		handleNumber--;

		if (handleNumber >= handleTable.size()) 
                {
                    throw new COBOLHandleException();
		}
			
		HandleEntry handleEntry = handleTable.get(handleNumber);
			
		if (handleEntry.deleted) 
                {
                    throw new COBOLHandleException();
		}
			
		return handleEntry.handle;
            } 
            finally 
            {
                tableLock.releaseReaderLock();
            }
	}
	
        // safe version of getObject()
        public HandleResult tryGetObject(int handleNumber, Class<?> objectClass) 
        { 
            // Starts as not found, and every rejection, including a null object or one not of
            // objectClass, returns it instead of throwing.
            HandleResult hr = new HandleResult(false, null);

            tableLock.acquireReaderLock();

            try 
            {
                if (handleNumber <= 0) 
                {
                    return hr;
		}
			
		handleNumber--;
		if (handleNumber >= handleTable.size()) 
                {
                    return hr;
		}
			
		HandleEntry handleEntry = handleTable.get(handleNumber);
			
		if (handleEntry.deleted) 
                {
                    return hr;
		}
			
		if (!objectClass.isInstance(handleEntry.handle)) 
                {
                    return hr;
		}
			
		hr.Handle = handleEntry.handle;
		hr.Found = true;
		return hr;
            } 
            finally 
            {
                tableLock.releaseReaderLock();
            }
        }
        
	/**
	 * The type check runs after getObject has released the reader lock, and isInstance is false
	 * for null, so a handle holding null throws here.
	 */
	public Object getObject(int handleNumber, Class<?> objectClass)
	{
		Object o = getObject(handleNumber);
		if (!objectClass.isInstance(o)) 
                {
                    throw new COBOLHandleException();
		}
		return o;
	}

	/**
	 * Replaces the object of a live handle only; storing null keeps the handle allocated, and the
	 * replaced object gets no cleanup call.
	 */
	public void setObject(int handleNumber, Object object)
	{
            tableLock.acquireWriterLock();
		
            try 
            {
                if (handleNumber <= 0) 
                {
                    throw new COBOLHandleException();
		}
			
		handleNumber--;
		if (handleNumber >= handleTable.size()) 
                {
                    throw new COBOLHandleException();
		}
			
		HandleEntry handleEntry = handleTable.get(handleNumber);
		
		if (handleEntry.deleted) 
                {
                    throw new COBOLHandleException();
		}
			
		handleEntry.setObject(object);
            }
            finally 
            {
                tableLock.releaseWriterLock();
            }
	}

	/**
	 * Runs cleanup before freeing, then pushes the index onto the free list. Starting from an
	 * empty list, freeing handles 3 then 5 leaves index 4 at the head linked to index 2, so the
	 * next two allocations return 5 and then 3.
	 */
	public void freeHandle(int handleNumber)
	{
            tableLock.acquireWriterLock();

            try 
            {
                // Invalid handles are tolerated once the table has been cleared.
                if (handleNumber <= 0) 
                {
                    if (!cleared) 
                    {
                        throw new COBOLHandleException();
                    }
                    return;
		}
			
		handleNumber--;
		if (handleNumber >= handleTable.size()) 
                {
                    if (!cleared) 
                    {
                        throw new COBOLHandleException();
                    }
                    return;
		}

		HandleEntry handleEntry = handleTable.get(handleNumber);
		
		if (handleEntry.deleted) 
                {
                    if (cleared) 
                    {
                        return;
                    }
                    throw new COBOLHandleException();
		}
			
		if (handleEntry.handle instanceof IRuntimeHandleCleanup) 
                {
                    ((IRuntimeHandleCleanup)handleEntry.handle).cleanup();
		}
			
		handleEntry.freeObject(lastDeleted);
                lastDeleted = handleNumber;
            } 
            finally 
            {
                tableLock.releaseWriterLock();
            }
	}

	/**
	 * Runs cleanup on each live object, then empties the table and the free list, so later
	 * allocations restart at handle 1. The lock is skipped while a stop run is in progress, and
	 * the same test guards the release.
	 */
	public void clear()
	{
		if (!runUnit.stopRunInProgress)
			tableLock.acquireWriterLock();

		try 
		{
			cleared = true;

			for (HandleEntry handleEntry : handleTable) 
			{
				if (handleEntry.deleted) 
				{
					continue;
				}

				if (handleEntry.handle instanceof IRuntimeHandleCleanup) 
				{
					((IRuntimeHandleCleanup)handleEntry.handle).cleanup();
				}
				handleEntry.setObject(null);
			}
			handleTable.clear();
			lastDeleted = -1;
		} 
		finally 
		{
			if (!runUnit.stopRunInProgress)
				tableLock.releaseWriterLock();
		}
	}
        
        // Iterates through the handle table and frees each live handle that was created
        // at the run unit's current LinkLevel.

         public void clearLinkLevel()
        {

            // Unlike the other methods, the table lock is taken here only for a threaded run unit.
            if (runUnit.isThreaded())
            {
                tableLock.acquireWriterLock();
            }

            try 
            {
                for (int i = 0; i < handleTable.size(); i++)
                {
                    HandleEntry handleEntry = handleTable.get(i);

                    if (handleEntry.deleted)
                    {
                        continue;
                    }

                    // Handles allocated with registerAgainstRunUnit false carry LinkLevel 0, so
                    // they are freed here only at level 0. Matches are pushed in index order,
                    // leaving the highest freed index at the head of the free list.
                    if (handleEntry.LinkLevel == runUnit.LinkLevel)
                    {

                        if (handleEntry.handle instanceof IRuntimeHandleCleanup)
                        {
                            ((IRuntimeHandleCleanup)handleEntry.handle).cleanup();
                        }
                        handleEntry.freeObject(lastDeleted);
                        lastDeleted = i;
                    }
                }
            }
            finally
            {
                if (runUnit.isThreaded())
                {
                    tableLock.releaseWriterLock();
                }
            }
        }



        // This method iterates through the handle table and calls threadCleanup() on every live handle
        // that implements IThreadCleanable.
        // The exception returned by each handler is passed on to the next one; the last returned
        // exception (or null) is the result of this method.

        public RuntimeException clearHandlesOnThreadExit(CobolThread thread, boolean cancelled)
        {
            RuntimeException toThrow = null;

            tableLock.acquireWriterLock();

            try 
            {
                // threadCleanup receives the zero-based table index i rather than the one-based
                // handle number, and entries are visited in index order.
                for (int i = 0; i < handleTable.size(); i++)
                {
                    HandleEntry handleEntry = handleTable.get(i);

                    if (handleEntry.deleted)
                    {
                      continue;
                    }

                    if (handleEntry.handle instanceof IThreadCleanable)
                    {
                        // Call the threadCleanup() method.
                        toThrow = ((IThreadCleanable)handleEntry.handle).threadCleanup(thread, i, cancelled, toThrow);
                    }
                }
            }
            finally
            {
                tableLock.releaseWriterLock();
            }

            return toThrow;
        }

	/**
	 * Releases the reader and the writer lock whenever the lock object reports them held, whatever
	 * operation took them.
	 */
	public void BlastLock()
	{
		if (tableLock.isReaderLockHeld())
		{
			tableLock.releaseReaderLock();
		}

		if (tableLock.isWriterLockHeld())
		{
			tableLock.releaseWriterLock();
		}
	}

	public class COBOLHandleException extends RuntimeException
	{
		private static final long serialVersionUID = 7577017730268708536L;

		public COBOLHandleException()
		{
			super();
		}

		public COBOLHandleException(String msg)
		{
			super(msg);
		}
	}

	
	/**
	 * cleanup is called when the handle is freed by freeHandle, clearLinkLevel or clear, but not
	 * when setObject replaces the object.
	 */
	public interface IRuntimeHandleCleanup 
	{
		void cleanup();
	}
	
	/**
	 * Found is true only when Handle is a live, non-null object of the requested class.
	 */
	public class HandleResult 
        {
		public Object Handle;
		public boolean Found;
		public HandleResult(boolean found, Object handle) 
                {
			this.Found = found;
			this.Handle = handle;
		}
	}
	
	 public interface IThreadCleanable
     {
         RuntimeException threadCleanup(CobolThread thread, int handleNumber, boolean cancelled, RuntimeException toThrow);
        
     }

	public static class ThreadCleanupResult 
        {
        public Exception exceptionToRaise;
        public boolean cleaned;
	}

	/**
	 * A table slot; next is meaningful only while deleted is true, and LinkLevel is -1 while the
	 * slot is free.
	 */
	private class HandleEntry 
        {
		public Object handle;
                public int LinkLevel;
		public boolean deleted;
		public int next;

		public HandleEntry(Object handle) 
                {
			this.handle = handle;
			this.deleted = false;
		}
		
		public void freeObject(int nextLink) 
                {
			this.handle = null;
			this.deleted = true;
                        this.next = nextLink;
                        this.LinkLevel = -1;
		}
		
		public void setObject(Object handle) 
                {
			this.handle = handle;
			this.deleted = false;
		}
	}
	
	private int maxHandle;

	private ArrayList<HandleEntry> handleTable;
	/**
	 * Index of the most recently freed slot, heading the free list, or -1 when no slot is free.
	 */
	private int lastDeleted;
	/**
	 * Set by clear and never reset, after which freeHandle returns quietly for numbers that no
	 * longer exist.
	 */
	private boolean cleared;
	private final ISafeReaderWriterLock tableLock;
	private RunUnit runUnit;
}
