/*
 * Implements the COBOL-callable thread, thread-lock, thread-ID-data and thread-store routines on
 * top of Java threads, all scoped to the caller's RunUnit. Most entry points follow one pattern:
 * look up the current run unit, decide tracing from its trace flags and level, return
 * ErrorThreadingNotSupported when the run unit is not threaded, then act on CobolThread objects,
 * usually while holding the run unit's threading-API lock. That lock is taken with
 * LockThreadingAPIs and released in a finally block only when the take returned true. Both
 * creation entry points funnel into the shared static CblThreadCreate. Thread enumeration keeps
 * state on the run unit across calls: LIST_START takes the lock and stores a snapshot and cursor,
 * LIST_NEXT advances the cursor, and LIST_END or UNLOCK releases the lock.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimeTracing;

/**
 * Declares no instance fields, only the constant codes below. Per-run-unit state such as the list
 * snapshot, its cursor and the lock-taken flag is kept on RunUnit and its thread object, so every
 * routine starts by looking up the current run unit.
 */
@Callable
public class ThreadingAPI extends SystemProgram {
  /**
   * Status codes returned as each routine's int result; 0 means success, and these values are
   * returned as they are.
   */
  static final int ErrorMemoryAllocation              = 1000;
  static final int ErrorBadHandle                     = 1001;
  static final int ErrorDeadHandle                    = 1002;
  static final int ErrorThreadDetached                = 1003;
  static final int ErrorThreadMax                     = 1004;
  static final int ErrorThreadStackInvalid            = 1005;
  static final int ErrorInvalid                       = 1006;
  static final int ErrorSys                           = 1007;
  static final int ErrorThreadingNotSupported         = 1008;
  static final int ErrorInvalidParameter              = 1009;
  static final int ErrorBusy                          = 1010;
  static final int ErrorProgramNotFound               = 1011;
  /**
   * Bit tested against the _reserved argument of CBL_TSTORE_CREATE; when it is set the store is
   * created with restricted=false. It has the same value as the independent-thread bit of
   * CblThreadCreate's flags.
   */
  static final int TStoreFlags_IndependantTStore      = 0x4;
  static final int ErrorExists                        = 1012;
  static final int ErrorNotSupported                  = 1013;
  static final int ErrorDeadLock                      = 1014;

  /**
   * Takes the program lock on the run unit's thread object; the matching release is
   * CBL_THREAD_PROG_UNLOCK. No threading-API lock is involved here.
   */
  @Callable
  public int CBL_THREAD_PROG_LOCK() {
	
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    // Tracing needs either the API or the Thread bit in the flags, and Info's value must be at
    // least the configured level's value. For example, with only the Thread bit set and a level
    // value at or below Info's, both the entry and the exit are traced.
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_PROG_LOCK);
	}
	
	// A non-threaded run unit exits before touching the thread object, and the exit trace records
	// the error code instead of 0.
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_PROG_LOCK, ErrorThreadingNotSupported); }
	  return ErrorThreadingNotSupported;	
	}
	ru.getRunUnitThread().programLock();
	
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_PROG_LOCK, 0); }
    return 0;
  }
  
  /**
   * Releases the program lock taken by CBL_THREAD_PROG_LOCK, with the same trace and
   * threaded-check pattern.
   */
  @Callable
  public int CBL_THREAD_PROG_UNLOCK() {
	
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_PROG_UNLOCK);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_PROG_UNLOCK, ErrorThreadingNotSupported); }
	  return ErrorThreadingNotSupported;	
	}
	ru.getRunUnitThread().programUnlock();
	
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_PROG_UNLOCK, 0); }
    return 0;
  }
  
  /**
   * Resolves a program name to a procedure pointer and hands it to CblThreadCreate; on success
   * _threadID receives the new thread's handle.
   */
  @Callable
  public int CBL_THREAD_CREATE(Reference _programName, Reference _threadArgument, int _threadArgumentSize, int _threadFlags, int _relThreadPriority, int _reserved, Reference _threadID) {

	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
    // The name is resolved before the threaded check, so the entry trace can show the readable
    // name even when the call is then rejected.
    String pstrProgramName = new Filename(_programName, ru).getName();
    	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_CREATE, pstrProgramName, _threadArgument, _threadArgumentSize, _threadFlags, _relThreadPriority, _reserved );
	}

	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_CREATE, ErrorThreadingNotSupported, 0); }
      return ErrorThreadingNotSupported;	
	}
	
    // An unresolvable name yields ErrorProgramNotFound without entering CblThreadCreate, so no
    // lock is taken and no thread is built.
    ProcedurePointer pprocedure = ProcedurePointer.getProcedurePointer(ru, pstrProgramName);
    
    int result;
    
    if (pprocedure == null) {
      result = ErrorProgramNotFound;	
    }
    else {
      // The result of the shared creation routine is passed through unchanged, and the exit trace
      // then includes the thread ID output.
      result = CblThreadCreate(ru, pprocedure, _threadArgument, _threadArgumentSize, _threadFlags, _relThreadPriority, _reserved, _threadID);
    }
   	
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_CREATE, result, _threadID); }    
    return result;
  }
  
  /**
   * Shared creation path. The flag bits are: 1 makes a foreground (non-background) thread, 2
   * selects absolute priority 0..100 instead of relative -100..100, 4 marks an independent thread,
   * 8 starts the thread suspended, and 0x10 is rejected. The ID is written and priority and
   * background are set before Start, and Suspend comes after it. Failures after the CobolThread is
   * constructed dispose it before returning.
   */
  static int CblThreadCreate(RunUnit currentRunUnit, ProcedurePointer procedureToRun, Reference _threadArgument, int _threadArgumentSize, int _threadFlags, 
                             int _relThreadPriority, int _reserved, Reference _threadID) {
    // Records whether this call actually took the threading-API lock, so the finally block
    // releases only a lock it owns.
    boolean releaseSemaphore = false;	
    boolean exceptionIfDirtyThread = true;
    
    // A run unit that is stopping refuses new threads before any lock is taken.
    if (currentRunUnit.stopRunInProgress)
      return ErrorInvalid;

    // independent thread
    if ((_threadFlags & 4) != 0) {
      // Independent threads do not raise an exception if they end dirty; see
      // setThrowExceptionIfThreadDirtyOnTermination below.
      exceptionIfDirtyThread = false;	
    }

    // Bit 0x10 is rejected before the lock is taken, so this early return needs no cleanup.
    if ((_threadFlags & 0x10) != 0) {
     
      return ErrorInvalidParameter;
    }
      
    try {
      // From here every return passes through the finally block, which releases the lock when it
      // was taken.
      releaseSemaphore = currentRunUnit.LockThreadingAPIs();
      
      // Repeats the callers' null check for any other caller of this static method.
      if (procedureToRun == null)
        return ErrorProgramNotFound;	
      
      CobolThread cobolThread = new CobolThread(currentRunUnit, procedureToRun);

      // The target program may declare at most one parameter, because only the single thread
      // argument is ever passed; a program with two or more is disposed and rejected.
      if (cobolThread.getParametersToProgram().length > 1) {
        cobolThread.Dispose();
        return ErrorInvalidParameter;
      }
      
      Reference threadArgument = null;
      
      try {
        // A null argument leaves threadArgument null. A size of n wraps the n bytes read from the
        // argument in a new Reference at offset 0.
        if ( !_threadArgument.isNull() ) {
          if (_threadArgumentSize == 0)
            threadArgument = _threadArgument; // A size of 0 passes the argument itself by reference
          else {
            final byte[] bytes = _threadArgument.getBytes(_threadArgumentSize);
            threadArgument = new Reference(bytes, 0);            
          }
        }
      }
      catch (Exception e) {
        // Any failure while reading the argument disposes the unstarted thread and reports
        // ErrorSys.
        cobolThread.Dispose();
        return ErrorSys;  
      }
      
      // Store the thread ID in the output parameter before the thread is started.
      _threadID.putHandleAsPointer(cobolThread.getCobolThreadId(), currentRunUnit);
    
      // Get the Java thread; it is started by Start() below.
      Thread thread = cobolThread.StartThread(threadArgument) ;
      
      // Scaling examples: an absolute priority of 50 gives 50/(100/9)+1 = 5.5, which the int cast
      // truncates to 5. A relative priority of 0 is shifted to 100 and gives 100/(200/9)+1 = 5.5,
      // also 5.
      if ((_threadFlags & 2) != 0) {
        if ( (_relThreadPriority < 0) || (_relThreadPriority > 100) ) {
          cobolThread.Dispose();
          return ErrorInvalidParameter;
        }
        else {
          // Priority is given as 0-100; scale it linearly onto the Java range 1-10.
          thread.setPriority((int)scaleRange((float)_relThreadPriority, 0.0f, 100.0f, 1.0f, 10.0f));
        }
      }
      else {
       
        if ( (_relThreadPriority < -100) || (_relThreadPriority > 100) ) {
          cobolThread.Dispose();
          return ErrorInvalidParameter;
        }
        else {
          // Relative priority is given as -100 to 100; shift it to 0-200 and scale it linearly onto the Java range 1-10.
          thread.setPriority((int)scaleRange((float)(_relThreadPriority+100), 0.0f, 200.0f, 1.0f, 10.0f));
        }        
      }
  
      // Bit 1 clear gives a background thread; bit 1 set gives a foreground one.
      if ((_threadFlags & 1) == 0)
        cobolThread.setIsBackground(true);
      else
        cobolThread.setIsBackground(false);

      // Uses the value decided from bit 4 at the top of the method; it defaults to true.
      cobolThread.setThrowExceptionIfThreadDirtyOnTermination(exceptionIfDirtyThread);
      
      // Starting the thread is the last thing to do, so the thread ID is already known when it runs.
      cobolThread.Start();
      
      // now suspend it if it should be...
      if ((_threadFlags & 8) != 0) {
        // Suspension follows Start, so a thread created with bit 8 may already have begun running
        // before it is suspended.
        cobolThread.Suspend();
      }  
    }
    finally {
       // Runs on every path after the lock attempt, including the early validation returns and any
       // exception thrown by the thread calls.
       if (releaseSemaphore)
         currentRunUnit.UnlockThreadingAPIs();
    }
    
    return 0;
  }
  
  /**
   * Maps x linearly by dividing it by (base span / target span) and adding limitMin. baseMin is
   * not subtracted from x, which matches both callers because they pass 0 and shift relative
   * values into 0..200 first. The caller's int cast truncates the float result.
   */
  private static float scaleRange(float x, float baseMin, float baseMax, float limitMin, float limitMax) {
    return  ((x) / ((baseMax - baseMin) / (limitMax - limitMin)) + limitMin);
  }
  

  
  /**
   * Variant whose second parameter must be 0; it forwards with a null thread argument. Only the
   * delegated call writes trace entries, so a rejection here is not traced.
   */
  @Callable
  public int CBL_THREAD_CREATE(Reference _programName, int _reserved, int _threadArgumentSize, int _threadFlags, int _relThreadPriority, int _reserved1, Reference _threadID) {
	 
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    if (!ru.isThreaded()) {
      return ErrorThreadingNotSupported;	
    }

    // A nonzero value is rejected before any name lookup.
    if (_reserved != 0)
      return ErrorInvalidParameter;
    	
    return CBL_THREAD_CREATE(_programName, Reference.getNull(), _threadArgumentSize, _threadFlags, _relThreadPriority, _reserved1, _threadID);
  }
  
  /**
   * Like CBL_THREAD_CREATE but takes a handle that is looked up in the run unit's X4Handles table
   * instead of a program name; a null lookup result gives ErrorProgramNotFound.
   */
  @Callable
  public int CBL_THREAD_CREATE_P(int _procHandle, Reference _threadArgument, int _threadArgumentSize, int _threadFlags, int _relThreadPriority, int _reserved, Reference _threadID) {
	
    RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_CREATE_P, _procHandle, _threadArgument, _threadArgumentSize, _threadFlags, _relThreadPriority, _reserved);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_CREATE_P, ErrorThreadingNotSupported, 0); }
      return ErrorThreadingNotSupported;	
	}
	
	ProcedurePointer pprocedure = (ProcedurePointer)ru.X4Handles.getObject(_procHandle);

    int result;
    
	if (pprocedure == null) {
	   result = ErrorProgramNotFound;	
	}
	else {
	   result = CblThreadCreate(ru, pprocedure, _threadArgument, _threadArgumentSize, _threadFlags, _relThreadPriority, _reserved, _threadID);
	}
	
	if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_CREATE_P, result, _threadID); }
	return result;
  }
  
  /**
   * The long handle is narrowed with an int cast, so only its low 32 bits select the entry in
   * X4Handles.
   */
  @Callable
  public int CBL_THREAD_CREATE_P(long _procHandle, Reference _threadArgument, int _threadArgumentSize, int _threadFlags, int _relThreadPriority, int _reserved, Reference _threadID) {
    return CBL_THREAD_CREATE_P((int)_procHandle, _threadArgument, _threadArgumentSize, _threadFlags, _relThreadPriority, _reserved, _threadID);
  }
  
  
  /**
   * Detaching is not supported: the handle is ignored and ErrorNotSupported is returned without a
   * threaded check or tracing.
   */
  @Callable
  public int CBL_THREAD_DETACH(int _threadHandle) {
    return ErrorNotSupported; 
  }

  /**
   * Ends the calling thread. It stores the exit info on the current CobolThread and then calls
   * InterruptSelf, all under the threading-API lock.
   */
  @Callable
  public int CBL_THREAD_EXIT(Reference _threadExitInfo) {
    RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_EXIT, _threadExitInfo);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_EXIT, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
	
    
    boolean releaseSemaphore = false;	
    

    try {
      releaseSemaphore = ru.LockThreadingAPIs();

      CobolThread currentCobolThread = CobolThread.getCurrentThread();

      // The exit info is recorded even when the isCOBOLThread check below then returns
      // ErrorNotSupported.
      currentCobolThread.threadAbortInfo = _threadExitInfo.bytes;
      currentCobolThread.threadAbortInfoOffset = _threadExitInfo.index;

      if (!currentCobolThread.isCOBOLThread()) {
        if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_EXIT, ErrorNotSupported); }
    	return ErrorNotSupported;
      }
      currentCobolThread.InterruptSelf();
    }
    finally {
      if (releaseSemaphore)
        ru.UnlockThreadingAPIs();
    }
   
    // Reached only if InterruptSelf returns normally; if it throws, the lock is still released by
    // the finally block.
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_EXIT, 0); }
    return 0;
  }
  
  /**
   * Entry taking the ID-data area as an int: 0 forwards a null area, and any other value raises a
   * runtime error with code 181.
   */
  @Callable
  public int CBL_THREAD_IDDATA_ALLOC(int _pointerSize, int _IDDataSize) {
    if (_pointerSize == 0) {	
      return CBL_THREAD_IDDATA_ALLOC(Reference.getNull(), _IDDataSize);
    }
    else {
      // Only 0 is accepted for the first parameter.
      throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 181);
    }
  }
  
  /**
   * Manages the calling thread's ID data. A size of 0 removes it; otherwise n bytes are allocated
   * and, when the area is not null, n bytes from it are written into the new ID data.
   */
  @Callable
  public int CBL_THREAD_IDDATA_ALLOC(Reference _IDDataArea, int _IDDataSize) {
  	
  	
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
	CobolThread currentThreadInfo;
	
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());

	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_IDDATA_ALLOC, _IDDataArea, _IDDataSize);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_IDDATA_ALLOC, ErrorThreadingNotSupported); }
   	  return ErrorThreadingNotSupported;	
	}
	
		
	boolean releaseSemaphore = false;	

    try {
      releaseSemaphore = ru.LockThreadingAPIs();

      currentThreadInfo = CobolThread.getCurrentThread();
    
      // Size 0 ignores the area argument completely.
      if (_IDDataSize == 0) {
        currentThreadInfo.RemoveIDData();              
      }
      else {        	
        currentThreadInfo.AllocIDData(_IDDataSize);        
        if ( !_IDDataArea.isNull() ) {
         // Reads exactly _IDDataSize bytes from the caller's area, so the area must hold at least
         // that many.
         final byte[] bytes = _IDDataArea.getBytes(_IDDataSize);
  	     Reference idDataReference = currentThreadInfo.getIDDataReference();
         idDataReference.putBytes(bytes, _IDDataSize);  
        }
      }
    }
    finally {
      if (releaseSemaphore)
        ru.UnlockThreadingAPIs();
    }
   
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_IDDATA_ALLOC, 0); }    
	return 0;
  }

  
  /**
   * Writes a pointer to another thread's ID data into _IDDataAreaPointer, using the target
   * thread's run unit for the pointer. Lookup failures are not caught here, so they leave the
   * method as exceptions after the finally block releases the lock.
   */
  @Callable
  public int CBL_THREAD_IDDATA_GET(Reference _IDDataAreaPointer, int _threadID) {
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
	CobolThread targetCobolThread;
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_IDDATA_GET, _threadID);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_IDDATA_GET, ErrorThreadingNotSupported, 0); }
      return ErrorThreadingNotSupported;	
	}
		
	boolean releaseSemaphore = false;	

    try {
      releaseSemaphore = ru.LockThreadingAPIs();

      targetCobolThread = CobolThread.GetCobolThread(ru, _threadID);
      
      _IDDataAreaPointer.putPointer(targetCobolThread.getIDDataReference(), targetCobolThread.getRunUnit());
    }
    finally {
      if (releaseSemaphore)
        ru.UnlockThreadingAPIs();
    }
    
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_IDDATA_GET, 0, _IDDataAreaPointer); }
   
    return 0;
  }
   
  /**
   * Aborts the thread with the given ID under the threading-API lock. Only an invalid-handle
   * exception is turned into ErrorInvalidParameter; any other exception propagates after the lock
   * is released.
   */
  @Callable @Deprecated
  public int CBL_THREAD_KILL(int _threadID) {
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
	CobolThread targetCobolThread;
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_KILL, _threadID);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_KILL, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
    
  	boolean locked = false;
  	try { 
  	   locked = ru.LockThreadingAPIs();   
  	   
       targetCobolThread = CobolThread.GetCobolThread(ru, _threadID);
       targetCobolThread.Abort();
  	}
  	catch(RuntimeHandle.COBOLHandleException ex) {
        if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_KILL, ErrorInvalidParameter); }
  		return ErrorInvalidParameter;
  	}
  	finally {
  		if (locked)
  		  ru.UnlockThreadingAPIs();
  	}
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_KILL, 0); }
    return 0;
  }
  
  /**
   * Ends an enumeration by dropping the snapshot and resetting the cursor. It releases the lock
   * only if LIST_START or LOCK recorded taking it, and clears the flag first so a second END or
   * UNLOCK releases nothing.
   */
  @Callable
  public int CBL_THREAD_LIST_END() {

	RunUnit ru = RunUnit.getCurrentRunUnit(this);	
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_LIST_END);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LIST_END, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}

    ru.threadListSnapshot = null;
    ru.threadListSnapshotPosition = 0;

    if (ru.getRunUnitThread().threadingAPIExclusionMonitorTaken) {
      ru.getRunUnitThread().threadingAPIExclusionMonitorTaken = false;
      ru.UnlockThreadingAPIs();
    }
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LIST_END, 0); }
    return 0;
  }
  
  /**
   * Returns the next active thread from the snapshot stored by CBL_THREAD_LIST_START. It needs
   * that snapshot; after LIST_END it is null, and the length read below would throw
   * NullPointerException.
   */
  @Callable
  public int CBL_THREAD_LIST_NEXT(Reference _threadIDPointer, Reference _statusPointer, Reference _IDDataPointer) {
  
	RunUnit ru = RunUnit.getCurrentRunUnit(this);	
    CobolThread currentCobolThread;
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_LIST_NEXT, _threadIDPointer);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LIST_NEXT, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}

    // Skip any elements that are not active
    while (ru.threadListSnapshotPosition < ru.threadListSnapshot.length && !ru.threadListSnapshot[ru.threadListSnapshotPosition].getActive())
      ++ru.threadListSnapshotPosition;
    
    // Exhaustion is reported with a 0 status return and zeroed outputs. For example, with a
    // snapshot of three threads where the second is inactive, START returns the first, NEXT skips
    // to the third, and the following NEXT returns ID 0.
    if (ru.threadListSnapshotPosition >= ru.threadListSnapshot.length) {
      // Indicate thread ID as 0
      _threadIDPointer.putHandleAsPointer(0, ru);
      
      _statusPointer.put4CompX(0);
      
      _IDDataPointer.putPointer(Reference.getNull(), ru);
    }
    else {
      currentCobolThread = ru.threadListSnapshot[ru.threadListSnapshotPosition];      
    
      _threadIDPointer.putHandleAsPointer(currentCobolThread.getCobolThreadId(), ru);
    
      _statusPointer.put4CompX(currentCobolThread.getThreadStatus());
            
      _IDDataPointer.putPointer(currentCobolThread.getIDDataReference(), currentCobolThread.getRunUnit());
    
      // Advancing the cursor past the returned entry makes the next call start at the following
      // element.
      ++ru.threadListSnapshotPosition;
    }
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LIST_NEXT, 0, _threadIDPointer, _statusPointer.get4CompX(), _IDDataPointer); }
    return 0;
  }

  /**
   * Starts an enumeration: it takes the threading-API lock, stores a snapshot of the active
   * threads and a cursor on the run unit, and returns the first active entry or zeros.
   */
  @Callable
  public int CBL_THREAD_LIST_START(Reference _threadIDPointer, Reference _statusPointer, Reference _IDDataPointer) {
	    	
	RunUnit ru = RunUnit.getCurrentRunUnit(this);	
    CobolThread currentCobolThread;
  
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_LIST_START);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LIST_START, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}

    // The lock stays held until CBL_THREAD_LIST_END or CBL_THREAD_UNLOCK
    ru.getRunUnitThread().threadingAPIExclusionMonitorTaken = ru.LockThreadingAPIs();
	
	// Threads can become inactive after the snapshot is taken, so each entry is checked again with
	// getActive as the cursor moves.
	ru.threadListSnapshot = CobolThread.getActiveThreads();
    ru.threadListSnapshotPosition = 0;
    
    // Skip any elements that are not active
    while (ru.threadListSnapshotPosition < ru.threadListSnapshot.length && !ru.threadListSnapshot[ru.threadListSnapshotPosition].getActive())
      ++ru.threadListSnapshotPosition;
    
    // An empty or all-inactive snapshot yields thread ID 0, status 0 and a null ID-data pointer,
    // with a 0 return value.
    if (ru.threadListSnapshotPosition < ru.threadListSnapshot.length) {
      currentCobolThread = ru.threadListSnapshot[ru.threadListSnapshotPosition];      

      _threadIDPointer.putHandleAsPointer(currentCobolThread.getCobolThreadId(), ru);
    
      _statusPointer.put4CompX(currentCobolThread.getThreadStatus());
      
      _IDDataPointer.putPointer(currentCobolThread.getIDDataReference(), currentCobolThread.getRunUnit());
      
      ++ru.threadListSnapshotPosition; // Step the current "Pick it up from here" position maintained in the run unit
    }
    else {
      // Indicate thread ID as 0
      _threadIDPointer.putHandleAsPointer(0, ru);
      
      _statusPointer.put4CompX(0);
            
      // Indicate IDData NULL pointer
      _IDDataPointer.putPointer(Reference.getNull(), ru);
    }
    
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LIST_START, 0, _threadIDPointer, _statusPointer.get4CompX(), _IDDataPointer); }
    return 0;
  }
  
  /**
   * Takes the threading-API lock and keeps it across calls until CBL_THREAD_UNLOCK or
   * CBL_THREAD_LIST_END. If LockThreadingAPIs returns false, the flag is false and a later UNLOCK
   * releases nothing.
   */
  @Callable
  public int CBL_THREAD_LOCK() {
	RunUnit ru = RunUnit.getCurrentRunUnit(this);	
    
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_LOCK);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LOCK, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
	
	ru.getRunUnitThread().threadingAPIExclusionMonitorTaken = ru.LockThreadingAPIs();
 
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_LOCK, 0); }
    return 0;

  }

  /**
   * Resumes another thread. Targeting the calling thread gives ErrorBadHandle, and any exception
   * from the lookup or from Resume is reported as ErrorBusy.
   */
  @Callable @Deprecated
  public int CBL_THREAD_RESUME(int _threadID) {
	CobolThread targetCobolThread = null;
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_RESUME, _threadID);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_RESUME, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
	 
    boolean lockHeld = false;
    try {      
      lockHeld = ru.LockThreadingAPIs();
      
      targetCobolThread = CobolThread.GetCobolThread(ru, _threadID);

      // The identity comparison stops a thread from resuming itself.
      if (targetCobolThread == CobolThread.getCurrentThread()) {
        if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_RESUME, ErrorBadHandle); }
        return ErrorBadHandle;
      }
            
      targetCobolThread.Resume();
    }
    catch(Exception ex) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_RESUME, ErrorBusy); }
      return ErrorBusy;
    }
    finally {
      if (lockHeld) {
        ru.UnlockThreadingAPIs();
      }
    }
	
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_RESUME, 0); }
    
    return 0;
  }
  
  /**
   * Writes the calling thread's CobolThread ID as a handle into _threadIDPointer.
   */
  @Callable
  public int CBL_THREAD_SELF(Reference _threadIDPointer) {
    int r;
	  
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_SELF);
	}
	
	if (!ru.isThreaded()) {
      r = ErrorThreadingNotSupported;
      // On the non-threaded path nothing is written, so the exit trace shows whatever the pointer
      // already held.
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_SELF, r, _threadIDPointer.get4Comp5()); }
      return r;	
	}
	
	_threadIDPointer.putHandleAsPointer(CobolThread.getCurrentThread().getCobolThreadId(), ru);
    
	r = 0;
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_SELF, r, _threadIDPointer.get4Comp5()); }    
    return 0;
  }
  
  /**
   * Sleeps the calling Java thread without a threaded check. The tracing test uses isSetOn but is
   * equivalent to the masked test used elsewhere. A negative time makes Thread.sleep throw
   * IllegalArgumentException, which is not caught here.
   */
  @Callable
  public int CBL_THREAD_SLEEP(int _sleepMilliSec) {
    int r;
    
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    int flags = trace.flags();
    boolean doTrace = ((RTSTraceFlags.API.isSetOn(flags) || RTSTraceFlags.Thread.isSetOn(flags)) && (CTFTraceLevel.Info.value >= trace.level.value));
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_SLEEP, _sleepMilliSec);
	}
	
	r = 0;
	try {
		Thread.sleep(_sleepMilliSec);
	}
	// Clear the interrupt flag; only throw if the run unit asks for it, otherwise return an error code.
	catch (InterruptedException ex1) {
	  Thread.interrupted();
	  if (ru.throwInterruptedException) {
		// Raises runtime error 249 with the interruption as its cause; otherwise the caller
		// receives ErrorSys.
		throw new COBOLRuntimeException(ru, 249, ex1);
	  }
	  else {
		r = ErrorSys;
	  }
	}
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_SLEEP, r); }
    
    return r;
  }

  /**
   * Suspends another thread. The lock guards only the lookup and the self-check, and lookup
   * exceptions propagate after the finally block runs.
   */
  @Callable @Deprecated
  public int CBL_THREAD_SUSPEND(int _threadHandle) {
    CobolThread targetCobolThread;
    boolean acquired = false;
  	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_SUSPEND, _threadHandle);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_SUSPEND, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
	
    
    try {      
      acquired = ru.LockThreadingAPIs();
      
      targetCobolThread = CobolThread.GetCobolThread(ru, _threadHandle);

      // If its the current thread - bail
      if (targetCobolThread == CobolThread.getCurrentThread()) {
        if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_SUSPEND, ErrorBadHandle); }
        return ErrorBadHandle;
      }

      // Releasing first means Suspend is never called with the API lock held; resetting acquired
      // then stops the finally block from releasing the lock a second time.
      ru.UnlockThreadingAPIs();   // We don't need this held while actually calling suspend...
      acquired = false;
      
      targetCobolThread.Suspend();
    }
    
    finally {
      if (acquired)
        ru.UnlockThreadingAPIs();
    }
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_SUSPEND, 0); }
    
    return 0;
  }
  
  /**
   * Releases the lock held by CBL_THREAD_LOCK or CBL_THREAD_LIST_START. It uses the same flag as
   * LIST_END but leaves any list snapshot and cursor in place.
   */
  @Callable
  public int CBL_THREAD_UNLOCK() {

	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_UNLOCK);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_UNLOCK, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
	
	if (ru.getRunUnitThread().threadingAPIExclusionMonitorTaken) {
       ru.getRunUnitThread().threadingAPIExclusionMonitorTaken = false;
       ru.UnlockThreadingAPIs();
	}
 
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_UNLOCK, 0); }
    
    return 0; 
  }
   
  /**
   * Waits for a thread to finish and copies its return value to the caller's area. ID 0 is
   * rejected and a failed lookup gives ErrorDeadHandle.
   */
  @Callable
  public int CBL_THREAD_WAIT(int _threadID, Reference _returnCodeAreaPointer) {
    CobolThread targetCobolThread;
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_WAIT, _threadID);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_WAIT, ErrorThreadingNotSupported, 0); }
      return ErrorThreadingNotSupported;	
	}
	
    if (_threadID == 0) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_WAIT, ErrorInvalidParameter, 0); }
      return ErrorInvalidParameter;  
    }

    // No lock is taken here, as the wait may last indefinitely.
    Object retValue = null;
    
    try {
      targetCobolThread = CobolThread.GetCobolThread(ru, _threadID);
    }
	catch (Exception ex) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_WAIT, ErrorDeadHandle, 0); }
      return ErrorDeadHandle;
    }

    // Join may block indefinitely, which is why no threading-API lock is held at this point.
    retValue = targetCobolThread.Join();
	    
	// The value is mapped by type: a Reference becomes a pointer, an Integer a 4-byte COMP-5, and
	// another Number is written as 4 or 8 bytes depending on the program's pointer size. For
	// example, a Long 7 with pointer size 8 is written by put8Comp5(7). Values of any other type
	// write nothing.
	if (retValue != null) {
      if (retValue instanceof Reference) {	
    	Reference retValuePointer = (Reference)retValue;
        if (!_returnCodeAreaPointer.isNull()) {
          _returnCodeAreaPointer.putPointer(retValuePointer, ru);
      	}
      }
      else if (!_returnCodeAreaPointer.isNull()) {
        if (retValue instanceof Integer)	{
           _returnCodeAreaPointer.put4Comp5(((Integer)retValue).intValue());
        }
        else if (retValue instanceof Number) {
           Number number = (Number)retValue;
           if (ru.getCurrentProgramPointerSize() == 4) {
             _returnCodeAreaPointer.put4Comp5(number.intValue());
           }
           else {
        	 _returnCodeAreaPointer.put8Comp5(number.longValue());   
           }
        }
      }	 
	}
    else {
      // A null return value is passed on as a null pointer, unless the caller supplied no area.
      if (!_returnCodeAreaPointer.isNull()) {
    	_returnCodeAreaPointer.putPointer(Reference.getNull(), ru);
      }	
    }
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_WAIT, 0, _returnCodeAreaPointer); }    
    
    return 0;
  }
  
  /**
   * Gives the scheduler a chance to run other threads via Thread.yield; the call returns 0
   * regardless of whether any switch happens.
   */
  @Callable
  public int CBL_THREAD_YIELD() {
  
    RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_THREAD_YIELD);
	}
	
	if (!ru.isThreaded()) {
      if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_YIELD, ErrorThreadingNotSupported); }
      return ErrorThreadingNotSupported;	
	}
	 
    // Yield the thread
    Thread.yield();
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_THREAD_YIELD, 0); }
    return 0;
  }
  
  /**
   * Closes a thread store by removing all of its per-thread stores. r stays
   * ErrorThreadingNotSupported for a non-threaded run unit.
   */
  @Callable
  public int CBL_TSTORE_CLOSE(int _threadStoreHandle) {	
	int r = ErrorThreadingNotSupported;
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_TSTORE_CLOSE, _threadStoreHandle);
	}

    if (ru.isThreaded()) {
      try {
        // Looking up the handle with the TStoreHandle class means a wrong-type or unknown handle
        // fails here; any Throwable from the lookup or the removal becomes ErrorBadHandle.
        TStoreHandle threadHandle = (TStoreHandle) ru.X4Handles.getObject(_threadStoreHandle, TStoreHandle.class);
        threadHandle.RemoveAllTStores();
        r = 0;
      } catch (Throwable t) {
        r = ErrorBadHandle;
      }
    }

    if (doTrace) { trace.apiExit(APIEvents.CBL_TSTORE_CLOSE, r); }
    
    return r;
  }

  /**
   * Creates a thread store of _tStoreSize bytes and writes its handle into pointerToStore. A
   * non-threaded run unit returns the default error, and its exit trace shows handle 0.
   */
  @Callable
  public int CBL_TSTORE_CREATE(Reference pointerToStore, int _tStoreSize, int _reserved) {
	int r = ErrorThreadingNotSupported;
	int handle = 0;
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
    RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
      trace.apiEntry(APIEvents.CBL_TSTORE_CREATE, _tStoreSize, _reserved);
	}	

	if (ru.isThreaded()) {
      boolean restricted = true;
	
      // Stores are restricted unless the independent bit is set in _reserved.
      if ((_reserved & TStoreFlags_IndependantTStore) != 0) {
    	restricted = false;
      }
    
      TStoreHandle tStoreHandleObj = new TStoreHandle(ru, _tStoreSize, restricted);
      
      handle = tStoreHandleObj.getHandle();
      
      pointerToStore.putHandleAsPointer(handle, ru);
      r = 0;
    }
	
	if (doTrace) { trace.apiExit(APIEvents.CBL_TSTORE_CREATE, r, handle); }
	return r;
  }
 
  /**
   * Writes a pointer to the calling thread's area for the given store. Any failure gives
   * ErrorBadHandle; if it occurs before the area is fetched, the exit trace shows the initial null
   * reference.
   */
  @Callable
  public int CBL_TSTORE_GET(int _threadStoreHandle, Reference pointerToStoreArea) {
	RunUnit ru = RunUnit.getCurrentRunUnit(this);
	int r = ErrorThreadingNotSupported;
    Reference storageArea = Reference.getNull();
	RuntimeTracing trace = ru.rtsTrace();
    boolean doTrace = ((trace.flags() & (RTSTraceFlags.API.value() | RTSTraceFlags.Thread.value())) != 0) && (CTFTraceLevel.Info.value() >= trace.level.value());
	
	if (doTrace) {
	  trace.apiEntry(APIEvents.CBL_TSTORE_GET, _threadStoreHandle);
	}
	
    if (ru.isThreaded()) {
      // Get the storage area for thread store area handle; any failure reports a bad handle
      try {
        TStoreHandle threadHandle = (TStoreHandle) ru.X4Handles.getObject(_threadStoreHandle, TStoreHandle.class);
        storageArea = threadHandle.getPointer2TStore();
    	pointerToStoreArea.putPointer(storageArea, ru);
        r = 0;
      } catch (Throwable t) {
        r = ErrorBadHandle;
      }
    }
    
    if (doTrace) { trace.apiExit(APIEvents.CBL_TSTORE_GET, r, storageArea); }
    
    return r;
  }
}
