package com.norberen.cobol.runtime.core;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Represents a save area, holding the cancel procedures, tracked dynamic and
 * thread memory, locks and numeric symbols of a program.
 */
public class SaveArea {

	private PrioritizedList<CancelProc, CancelData> cancelProcList;
	/**
	 * Keyed by the array object, so lookups match by identity, not by contents. Removal must pass
	 * the same byte[] that was added.
	 */
	private Map<byte[], Reference> dynamicMemory;
	/**
	 * Holds DYNAMIC blocks from addThreadMemory and at most one STATIC block per thread from
	 * AllocateProgramThreadStorage.
	 */
	private Map<byte[], ThreadDataBlock> threadMemory;
	private ClassInfo classInfo;
	private RunUnit runUnit;
	
	// Instance object associated with this SaveArea
	private IObjectControl instance;
	
	// Numeric symbol settings
	private byte commaSymbol  = (byte) DecimalFormatSymbols.getInstance().getGroupingSeparator();
	/**
	 * As with commaSymbol, the char is cast to byte, so only its low 8 bits are kept. Both come
	 * from the default locale when the object is created.
	 */
	private byte decimalSymbol = (byte) DecimalFormatSymbols.getInstance().getDecimalSeparator();
	/**
	 * This is the first byte of the symbol in the platform default encoding. A one-byte symbol
	 * such as "$" gives 0x24; a multibyte symbol keeps only its lead byte.
	 */
	private byte currencySymbol = DecimalFormatSymbols.getInstance().getCurrencySymbol().getBytes()[0];
	
	private CodePage codePage;
	private final ILockingAbstraction progSaveAreaLock;
	private final ILockingAbstraction serialSaveAreaLock;
	private final ILockingAbstraction cblThreadProgLock;
	private boolean  containsStaticMethods;
	private boolean  containsNestedMethods;
	private boolean isReentrant2;
	private boolean isCobolProgram;
	private int reentrant2KeyHandle;
	/**
	 * True only for COBOL programs whose run unit has ErrorOnDuplicateEntryPoint set.
	 */
	public final boolean errorOnDuplicateEntryPoint;

    /*
     * Construct SaveArea for the specified classInfo.
     */
	public SaveArea(ClassInfo classInfo, IObjectControl instance, RunUnit runUnit) {
		
		this.classInfo = classInfo;
		containsStaticMethods = classInfo.getContainsStaticMethods();
		containsNestedMethods = classInfo.containsNestedPrograms();
		this.runUnit = runUnit;
    	// Three separate locks are used, so memory tracking, serialLock/serialUnlock and
    	// getThreadProgLock never block one another.
    	progSaveAreaLock = RuntimePlatform.getReentrantLock(runUnit); // used by memory allocation program wide
		serialSaveAreaLock = RuntimePlatform.getReentrantLock(runUnit);
		cblThreadProgLock = RuntimePlatform.getReentrantLock(runUnit);
		
		this.instance = instance;
    	// The list is created before this object is handed to addSystemCancelProc below.
    	this.cancelProcList = new PrioritizedList<CancelProc, CancelData>(false, true, 255, runUnit);
    	ProgramCancel.addSystemCancelProc(this, this.classInfo.getCancelProc());
		Charset charset = this.classInfo.getCharset();
		// With no charset the code page is ANSI. Otherwise the name picks the code page, and
		// "ASCII" leaves it null.
		if (this.classInfo.getCharset() != null) {
			this.codePage = interpretCharsetString(charset.value());
		} else {
			this.codePage = CodePage.ANSI;
		}
		isReentrant2 = this.classInfo.getSettingsAttribute().isReEntrant2();
		isCobolProgram = this.classInfo.isCOBOLProgram();

		if (this.classInfo.isCOBOLProgram() && runUnit.ErrorOnDuplicateEntryPoint) {
			this.errorOnDuplicateEntryPoint = true;
		} else {
			this.errorOnDuplicateEntryPoint = false;
		}
	}
	
	public IObjectControl getInstance() {
		return instance;
	}
	
	// setup the instance associated with this SaveArea
	public void setInstance(IObjectControl instance) {
		// This is a reference comparison. Setting the same instance again does not register the
		// system cancel procedure a second time.
		if(this.instance != instance) { 
			this.instance = instance;
			ProgramCancel.addSystemCancelProc(this, this.classInfo.getCancelProc());
		}
	}
	
	public RunUnit getRunUnit() {
		return runUnit;
	}

    /*
     * Return classInfo structure.
     */
	public ClassInfo getClassInfo() {
		return classInfo;
	}
	
    /*
     * Return the comma symbol.
     */
	public byte getCommandSymbol() {
		return commaSymbol;
	}
	
	public byte getDecimalSymbol() {
		return decimalSymbol;
	}
	
	public byte getCurrencySymbol() {
		return currencySymbol;
	}
	
	public CodePage getCodePage() {
		return codePage;
	}
	
	/**
     * Ensures that all dynamic and thread memory tracked for this program is cleared.
     */
	public void cancel() {
		// The maps are only dropped here. The next add recreates them lazily under
		// progSaveAreaLock.
		boolean lockTaken = false;
		try
		{
			lockTaken = this.progSaveAreaLock.monitorEnter();
			this.dynamicMemory = null;
			this.threadMemory = null;
		}
		finally
		{
			if (lockTaken)
			{
				this.progSaveAreaLock.monitorExit();
			}
		}
	}
	
	public int getPointerSize() {
		// Returns 8 bytes with the 64-bit pointer setting, otherwise 4.
		return this.classInfo.getSettingsAttribute().isPointer64() ? 8 : 4;
	}
	
	public Class<?> getProgramClass() {
		return this.classInfo.getProgramClass();
	}

	/**
     * Add dynamic memory for tracking.
     * @param mem the reference to the dynamic memory to add
     */
    public void addDynamicMemory(Reference mem)
    {
        boolean lockTaken = false;

        try 
        {
            // The lock is released only if monitorEnter reported it taken, so an exit is never
            // issued without a matching enter.
            lockTaken = this.progSaveAreaLock.monitorEnter();
            if (this.dynamicMemory == null)
            {
                this.dynamicMemory = SafeAllocator.<byte[], Reference> createHashMap(runUnit.isThreaded());
            }

            this.dynamicMemory.put(mem.bytes, mem);

        } 
        finally 
        {
            if (lockTaken)
            {
                this.progSaveAreaLock.monitorExit();
            }
        }
    }

    /**
     * Removes dynamic memory from tracking.
     * @param mem the reference to the dynamic memory to remove
     */
    public void removeDynamicMemory(Reference mem) 
    {
        boolean lockTaken = false;

        try 
        {
            lockTaken = this.progSaveAreaLock.monitorEnter();
            if (this.dynamicMemory != null)
            {
                this.dynamicMemory.remove(mem.bytes);
            }
        } 
        finally 
        {
            if (lockTaken)
            {
                this.progSaveAreaLock.monitorExit();
            }
        }
    }

    /**
     * Fetches the cancel procedure list for this save area.
     * @return the cancel procedure list for this save area
     */
	public PrioritizedList<CancelProc, CancelData> getCancelProcList() 
	{
        // With reentrant2, each run unit thread gets its own copy of the list, made from the
        // shared list on that thread's first call. Later changes to the shared list are not seen
        // by copies already made.
        if (this.isReentrant2) 
        {
            RunUnitThread thread = this.runUnit.getRunUnitThread();
            if (thread == null) 
            {
            	return cancelProcList;
            }
            int HandleReent2 = reentrant2KeyHandle;
            // 0 means no handle has been allocated yet. The handle is allocated once and reused as
            // the key on every thread.
            if (HandleReent2 == 0) 
            {
            	boolean lockTaken = false;
            	try
            	{
            		lockTaken = this.progSaveAreaLock.monitorEnter();
            		HandleReent2 = reentrant2KeyHandle;
            		if (HandleReent2 == 0)
            		{
            			reentrant2KeyHandle = HandleReent2 = this.runUnit.X4Handles.allocateHandle(this);
            		}
            	}
            	finally
            	{
            		if (lockTaken)
            		{
            			this.progSaveAreaLock.monitorExit();
            		}
            	}
            }
            // each thread gets its own copy of the cancel procedure list
            if (!thread.keyedThreadData.containsKey((HandleReent2))) 
            {
            	PrioritizedList<CancelProc, CancelData> list = new PrioritizedList<CancelProc, CancelData>(false, true, 255, runUnit);
            	cancelProcList.copyTo(list);
            	thread.keyedThreadData.put(HandleReent2, list);
            }
            return (PrioritizedList<CancelProc, CancelData>) thread.keyedThreadData.get(HandleReent2);
        }
        else 
        {
        	return cancelProcList;
        }
	}
	
    /**
     * Gets the system cancel procedure list.
     * @return the system cancel procedure list
     */
	public PrioritizedList<CancelProc, CancelData> getSystemCancelProcList() 
	{
		// Always returns the shared list, even for reentrant2 programs.
		return this.cancelProcList;
	}
	
	/**
     * Add thread local memory to track.
     * @param mem the reference of the thread local memory to add
     */
    public void addThreadMemory(Reference mem) 
    {
        boolean lockTaken = false;
        
        try 
        {
            lockTaken = this.progSaveAreaLock.monitorEnter();
            if (this.threadMemory == null)
            {
                this.threadMemory = SafeAllocator.createHashMap(runUnit.isThreaded());
            }

            // The owner is the calling run unit thread, so removeAllThreadMemory for that thread
            // also drops this block.
            this.threadMemory.put(mem.bytes, new ThreadDataBlock(runUnit.getRunUnitThread(), mem, ThreadDataBlock.ThreadDataType.DYNAMIC));
        } 
        finally 
        {
            if (lockTaken)
            {
                this.progSaveAreaLock.monitorExit();
            }
        }
    }
    
    /**
     * Removes thread local memory from tracking.
     * @param mem the reference of the thread local memory
     */
    public void removeThreadMemory(Reference mem) 
    {
        boolean lockTaken = false;

        try 
        {
            lockTaken = this.progSaveAreaLock.monitorEnter();
            if (this.threadMemory != null)
            {
                this.threadMemory.remove(mem.bytes);
            }
        } 
        finally 
        {
            if (lockTaken)
            {
                this.progSaveAreaLock.monitorExit();
            }
        }
    }

    /**
     * Allocates program-wide thread storage, or returns the storage already allocated for the thread.
     * @param  thread the owner thread
     * @param  length size of the storage in bytes
     * @param  init value each byte is initialized to
     * @return byte[] thread storage, or null if none exists and length is 0
     */
    public byte[] AllocateProgramThreadStorage(RunUnitThread thread, int length, byte init) 
    {
        ThreadDataBlock storage = null;
        boolean lockTaken = false;

        try 
        {
            lockTaken = this.progSaveAreaLock.monitorEnter();
            if (this.threadMemory == null)
            {
                this.threadMemory = SafeAllocator.createHashMap(runUnit.isThreaded());
            }
            // This is a linear scan. An existing STATIC block for the thread is returned whatever
            // length is asked for.
            for (ThreadDataBlock entry : this.threadMemory.values()) 
            {
                if (entry.getTypeFlags() == ThreadDataBlock.ThreadDataType.STATIC && entry.getThread() == thread) 
                {
                    storage = entry;
                    break;
                }
            }

            if (storage == null) 
            {
            	// Length 0 with no existing block returns null and allocates nothing.
            	if (length == 0)
            	{
            		return null;
            	}
            	byte[] bytes = new byte[length];
                for (int i = 0; i < length; i++)
                {
                    bytes[i] = init;
                }
                // The block is keyed by the new array itself.
                this.threadMemory.put(bytes, new ThreadDataBlock(thread, bytes, ThreadDataBlock.ThreadDataType.STATIC));
                return bytes;
            } 
            else
            {
                return storage.getMem();
            }
        } 
        finally 
        {
            if (lockTaken)
            {
                this.progSaveAreaLock.monitorExit();
            }
        }
    }

    /**
     * Removes all thread memory belonging to the specified thread.
     * @param thread the owner thread
     */
    public void removeAllThreadMemory(RunUnitThread thread) 
    {
        boolean lockTaken = false;

        try 
        {
            lockTaken = this.progSaveAreaLock.monitorEnter();
            Map<byte[], ThreadDataBlock> threadMem = this.threadMemory;
            if (threadMem != null) 
            {
            	// Matches are collected first and removed afterwards, since removing from the map
            	// while iterating its values view can break the iteration.
            	ArrayList<ThreadDataBlock> clearList = new ArrayList<ThreadDataBlock>();
                for (ThreadDataBlock entry : threadMem.values()) 
                {
                    if (entry.getThread() == thread) 
                    {
                        clearList.add(entry);
                    }
                }
                
                for(ThreadDataBlock td : clearList)
                {
                	threadMem.remove(td.getMem());
                }
            }
        } 
        finally 
        {
            if (lockTaken)
            {
                this.progSaveAreaLock.monitorExit();
            }
        }
    }
    
	/**
	 * Initializes the codepage using the given charset
	 * @param charset encoding name
	 * @return the resulting codepage
	 */
	private CodePage interpretCharsetString(String charset) {

        // Names are matched case-sensitively, and any unknown name falls back to the run unit's
        // current code page. This also assigns the codePage field.
        if ("ANSI".equals(charset))
        {
            codePage = CodePage.ANSI;
        }
        else if ("OEM".equals(charset))
        {
            codePage = CodePage.OEM;
        }
        else if ("UTF8".equals(charset))
        {
            codePage = CodePage.getUTF8();
        }
        else if ("ASCII".equals(charset))
        {
            codePage = null;
        }
        else
        {
            codePage = runUnit.currentCodePage;
        }
		return codePage;
	}

	/**
     * Acquires the lock on this SaveArea exclusively.
     */
    public void serialLock()
    {
    	// The boolean from monitorEnter is ignored, so every serialLock must be paired with
    	// exactly one serialUnlock.
    	serialSaveAreaLock.monitorEnter();
    }

   /**
    * Releases the lock on this SaveArea.
    */
    public void serialUnlock()
    {
    	serialSaveAreaLock.monitorExit();
    }

	public ILockingAbstraction getProgSaveAreaLock() {
		return progSaveAreaLock;
	}

	public ILockingAbstraction getThreadProgLock() {
		return cblThreadProgLock;
	}

	public boolean getContainsStaticMethods() {
		return containsStaticMethods;
	}
	
	public boolean getContainsNestedMethods() {
		return containsNestedMethods;
	}
	
	public boolean isReentrant2(){		
		return isReentrant2;
	}
	
	public boolean isCobolProgram(){		
		return isCobolProgram;
	}
	
	public void setCommaSymbol(byte commaSymbol) {
		this.commaSymbol = commaSymbol;
	}
	
	public void setCurrencySymbol(byte currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	
	public void setDecimalSymbol(byte decimalSymbol) {
		this.decimalSymbol = decimalSymbol;
	}
}
