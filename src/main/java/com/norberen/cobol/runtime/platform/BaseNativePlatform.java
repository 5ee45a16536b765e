/*
 * Leaves every platform service to subclasses and supplies only one concrete piece: a per-thread
 * slot for the current RunUnitThread. The slot is a single static ThreadLocal shared by every
 * instance and subclass. Each call to getRunUnitThread wraps that slot in a new, stateless
 * adapter, so a value set through one adapter is seen by any other adapter on the same thread, but
 * never on another thread.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.api.IByteStreamAPI;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Base native platform implementation
 */
public abstract class BaseNativePlatform implements INativePlatform
{
    @Override
    public abstract void loadNativeRuntime();
	
    @Override
    public abstract void loadLibrary(String libPath);
    
    @Override
    public abstract void checkCobsw();
    
    @Override
    public abstract void getLicense(RunUnit currentRunUnit);
    
    @Override
    public abstract void shutDown();
    
    @Override
    public abstract IFileHandler getFileHandler(RunUnit run);
    
    @Override
    public abstract IByteStreamAPI getByteStreamAPI(RunUnit run);
    
    @Override
    public abstract long nativeCall(int callingConvention, String procedureName, Object[] params, int[] types, RunUnit currentRunUnit);
        
    @Override
    public abstract IProcedurePointer getNativeProcedurePointer(String entryName, RunUnit currentRunUnit);
    
    @Override
    public abstract int getLastWin32ErrorCode();
    
    @Override
    public abstract boolean isCommunityEdition(RunUnit run);
    
    @Override
    public abstract void unsafeCopy(int length, long surceAddress, byte[] dest, int offset);
    
    /**
     * Static, so all platform instances share it; each thread starts with null until set is called
     * on it.
     */
    private final static ThreadLocal<RunUnitThread> runUnitThread = new ThreadLocal<RunUnitThread>(); 

    @Override
    public IThreadLocal<RunUnitThread> getRunUnitThread()
    {
        // A new adapter object is built on every call but holds no state of its own, only
        // forwarding to the shared ThreadLocal.
        return new IThreadLocal<RunUnitThread>()
        {
            @Override
            public RunUnitThread get()
            {
                return runUnitThread.get();
            }

            @Override
            public void set(RunUnitThread rt)
            {
                runUnitThread.set(rt);   
            }

            @Override
            public void remove()
            {
                // Clears this thread's entry, after which get returns null again on this thread.
                runUnitThread.remove();
            }
        };
    }  
}
