package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.references.booleanRef;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a lock from the run unit's shared dictionary. Named locks are shared by name and
 * reference-counted; unnamed locks belong to one Mutex.
 */
public class Mutex {


    private final Map<String, ReentrantLockRef> reentrantLockDict;

    private ReentrantLockRef _lock;
    
    private static final long serialVersionUID = 5907061993724002043L;


    /**
     * Leaves _lock null, so close() does nothing.
     */
    public Mutex(RunUnit runUnit)
    {
        this.reentrantLockDict = runUnit.reentrantLockDict;
    }

    /// <summary>
    /// Initializes a new unnamed mutex.
    /// </summary>
    /// <param name="wait">true if the calling thread has to acquire the mutex immediately, false otherwise</param>
    public Mutex(boolean wait, RunUnit runUnit){
        this.reentrantLockDict = runUnit.reentrantLockDict;
        _lock = new ReentrantLockRef();

        if (wait) {
            waitOne();
        }
    }

    public Mutex(boolean wait, String name, RunUnit runUnit){
        this.reentrantLockDict = runUnit.reentrantLockDict;
        init(wait, name, new booleanRef(false));
    }

    public Mutex(boolean wait, String name, booleanRef createdNew, RunUnit runUnit){
        this.reentrantLockDict = runUnit.reentrantLockDict;
        init(wait, name, createdNew);
    }

    /// <summary>
    /// Looks up or creates the named lock shared within the run unit.
    /// </summary>
    /// <param name="wait">true to acquire a newly created lock immediately, false otherwise</param>
    /// <param name="name">The name of the mutex.</param>
    /// <param name="createdNew">Set to true if a new lock was created, false if an existing one was reused.</param>
    private synchronized void init(boolean wait, String name, booleanRef createdNew) {
        // Names starting with "Global" are rejected.
        if (name.startsWith("Global")) {
            throw new RuntimeException("Mutex can not be Global");
        }

        // Lookup and insert happen under the dictionary monitor, so two callers with the same name
        // get one ReentrantLockRef.
        synchronized (reentrantLockDict) {
            if (reentrantLockDict.containsKey(name))
            {
                createdNew.value = false;
                _lock = reentrantLockDict.get(name);
                _lock.numRefs++;
            }
            else
            {
                createdNew.value = true;
                _lock = new ReentrantLockRef(name);
                reentrantLockDict.put(name, _lock);
                // Only a newly created lock is acquired. Nobody can hold it yet, so this does not
                // block. With an existing name, wait is ignored.
                if (wait) {
                    waitOne();
                }
            }
        }
    }

    /// <summary>
    /// Blocks the current thread until the lock is acquired.
    /// </summary>
    /// <returns>always true</returns>
    public boolean waitOne() {
        // The lock is reentrant, so the same thread must call releaseMutex once for each acquire.
        _lock.lockRef.lock();
        return true;
    }

    /// <summary>
    /// Tries to acquire the lock within the given time.
    /// </summary>
    /// <param name="millisecondsTimeout">The number of milliseconds to wait.</param>
    /// <param name="exitContext">not used</param>
    /// <returns>true if the lock was acquired, false if the timeout elapsed.</returns>
    public boolean waitOne(int millisecondsTimeout, boolean exitContext) {
        int intServiceCode = 0;
        try {
            return _lock.lockRef.tryLock(millisecondsTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // After clearing the flag, the run unit setting decides which of the two error numbers
            // is raised.
            java.lang.Thread.interrupted(); // clears the interrupted flag
            RunUnit runUnit = RunUnit.getCurrentRunUnitOrDefault();
            if (runUnit.throwInterruptedException) {
                throw new COBOLRuntimeException(runUnit, 249, e);
            }
            throw new COBOLRuntimeException(runUnit, 115, e);
        }
    }

    public void releaseMutex() {
        // Unlocking from a thread that does not hold the lock throws IllegalMonitorStateException.
        _lock.lockRef.unlock();
    }

    /// <summary>
    /// Releases resources 
    /// </summary>
    public synchronized void close() {
        // Repeated calls are harmless. close never unlocks; a named lock leaves the dictionary
        // once its last reference closes.
        if (_lock == null) {
            return;
        }
        
        if (!_lock.isNamed()) {
            _lock = null;
        } else {
            // The count changes under the dictionary monitor, as in init, so a lock that init has
            // just handed out again is never removed.
            synchronized (reentrantLockDict) {
                _lock.numRefs--;
                if (_lock.numRefs <= 0) {
                    reentrantLockDict.remove(_lock.name);
                }
            }
            _lock = null;
        }
    }
}
