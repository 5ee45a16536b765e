package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;

import java.util.HashMap;

/**
 * Readers on any threads may share the lock; a writer holds it alone. lockList counts holds per
 * thread id, and state is the mode of the lock as a whole, not of the calling thread.
 */
public class StandardReaderWriterLock implements ISafeReaderWriterLock
{
    private static final int NO_LOCK = 0;

    private static final int READ_LOCK = 1;

    private static final int WRITE_LOCK = 2;

    private int state;
    private HashMap<Long, Integer> lockList;

    public StandardReaderWriterLock()
    {
        this.state = NO_LOCK;
        this.lockList = new HashMap<Long, Integer>();
    }

    public void acquireReaderLock()
    {
        long threadId = java.lang.Thread.currentThread().getId();

        synchronized (this)
        {
            // block while there is a writer lock held
            while (this.state == WRITE_LOCK)
            {
                try
                {
                    this.wait();
                }
                catch (InterruptedException ie)
                {
                	// Clear interrupt status.
                	Thread.interrupted();
                	
                	// On interrupt, the flag is cleared. The wait ends with runtime error 249 only
                	// when the run unit asks for it; otherwise waiting resumes.
                	RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
                	if(runUnit.throwInterruptedException) {
                		throw new COBOLRuntimeException(runUnit, 249, ie);
                	}
                }
            }

            // Once a writer is gone, any number of threads may hold read at once, each with its
            // own count.
            this.state = READ_LOCK;

            // Store the lock if not present.
            if (!this.lockList.containsKey(threadId))
            {
                this.lockList.put(threadId, 1);
            }
            // If present, increment its usage count
            else
            {
                int holdCount = this.lockList.get(threadId);
                this.lockList.put(threadId, holdCount + 1);
            }
        }
    }

    public void acquireWriterLock()
    {
        long threadId = java.lang.Thread.currentThread().getId();

        synchronized (this)
        {
            // wrlock is blocked if a reader is present, or there is a writer
            // not on the same thread
            boolean blocking = this.state == READ_LOCK ||
                this.state == WRITE_LOCK && !this.lockList.containsKey(threadId);

            while (blocking)
            {
                try
                {
                    this.wait();
                }
                catch (InterruptedException ie)
                {
                	// Clear interrupt status.
                	Thread.interrupted();
                	
                	RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
                	if(runUnit.throwInterruptedException) {
                		throw new COBOLRuntimeException(runUnit, 249, ie);
                	}
                }

                // notifyAll wakes every waiter, so the condition is recomputed after each wake.
                blocking = this.state == READ_LOCK ||
                    this.state == WRITE_LOCK && !this.lockList.containsKey(threadId);
            }

            this.state = WRITE_LOCK;

            // Store the lock if not present.
            if (!this.lockList.containsKey(threadId))
            {
                this.lockList.put(threadId, 1);
            }
            else
            // If present, increment its usage count, enabling reentrancy.
            {
                // Reentrant writer holds: two acquires need two releaseWriterLock calls.
                int holdCount = this.lockList.get(threadId);
                this.lockList.put(threadId, holdCount + 1);
            }

        }

    }

    public boolean isReaderLockHeld()
    {
        synchronized (this)
        {
            // Reports the mode of the lock, not whether the calling thread holds it.
            return this.state == READ_LOCK;
        }
    }

    public boolean isWriterLockHeld()
    {
        synchronized (this)
        {
            return this.state == WRITE_LOCK;
        }
    }

    public void releaseLock()
    {
        long threadId = java.lang.Thread.currentThread().getId();

        synchronized (this)
        {
            if (!this.lockList.containsKey(threadId))
            {
                // not our lock, so return
                return;
            }

            // Drops all holds of this thread at once, whatever their count or mode.
            this.lockList.remove(threadId);

            if (this.lockList.size() == 0)
            {
                this.state = NO_LOCK;

                // no more readers or writers so wake the waiting threads
                this.notifyAll();
            }
        }
    }

    public void releaseReaderLock()
    {
        long threadId = java.lang.Thread.currentThread().getId();

        synchronized (this)
        {
            // Nothing happens when the mode differs or the caller holds nothing.
            if (this.state != READ_LOCK || !this.lockList.containsKey(threadId))
            {
                //it is not a read lock.
                return;
            }
            int holdCount = this.lockList.get(threadId);

            // For example, a count of 2 drops to 1 and the thread still holds the lock. Only the
            // last release can free the lock for others.
            if (--holdCount == 0)
            {
                // last hold released, so remove from the list
                this.lockList.remove(threadId);
                if (this.lockList.size() == 0)
                {
                    this.state = NO_LOCK;

                    // no more readers or writers so wake the waiting threads
                    this.notifyAll();
                }
            }
            else
            {
                // it still needs to be locked
                this.lockList.put(threadId, holdCount);
            }
        }
    }

    public void releaseWriterLock()
    {
        long threadId = java.lang.Thread.currentThread().getId();

        synchronized (this)
        {
            if (this.state != WRITE_LOCK || !this.lockList.containsKey(threadId))
            {
                //it is not a write lock.
                return;
            }
            int holdCount = this.lockList.get(threadId);

            if (--holdCount == 0)
            {
                // last hold released, so remove from the list
                this.lockList.remove(threadId);
                if (this.lockList.size() == 0)
                {
                    this.state = NO_LOCK;

                    // no more readers or writers so wake the waiting threads
                    this.notifyAll();
                }
            }
            else
            {
                // it still needs to be locked
                this.lockList.put(threadId, holdCount);
            }
        }
    }

}
