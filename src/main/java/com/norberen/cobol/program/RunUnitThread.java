package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CallStackEntry;
import com.norberen.cobol.runtime.core.Global;
import com.norberen.cobol.runtime.core.RTSTraceEvents;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RunUnitUncaughtExceptionHandler;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.SaveArea;

import java.util.HashMap;

/**
 * Per-thread state of a run unit: the COBOL call stack, argument and environment state, keyed data
 * and trace settings. Stack slots reuse their CallStackEntry objects, so an entry returned by a
 * peek method changes when that slot is pushed again.
 */
public class RunUnitThread
{
	public final RunUnit		runUnit;
	
	public final boolean		resetThread;
	
	/**
	 * Call stack, size can be dynamically
	 */
	public CallStackEntry[]		CallStack;
	
	/**
	 * Call stack pointer.
	 */
	public int					stackNext;

	/**
	 * Maximum stack pointer seen since last StOP RUN.
	 */
	public int					stackMax;
	
	/**
	 *Initial stack size
	 */
	
	private static final int initalStackSize=16;
	
	/**
	 * Stack size increment
	 */
	private static final int stackSizeIncrement=16;
	
	/**
	 * Depth watermark before shrinking the stack
	 */
	private static final int stackDepthWaterMark=5;
	
	int currentArg;
	
	boolean commandLineException;

	boolean envOperationFailed;

	String userEnv;

	String systemEnv;

	public boolean threadingAPIExclusionMonitorTaken = false;
	
	// Per-thread data stored under integer keys
	public HashMap<Integer, Object> keyedThreadData;
	
	// Last error recorded by the CREGEXP library
	public int cregexp_last_error;
	
	/** Link to this thread's parent RunUnitThread, if there is one. */
	public RunUnitThread		outerRuThread;
	
	/** Indicates that trace shall be written */
	private boolean			 	traceEvent;
	
	/** Trace object for writing trace events. */
	private RuntimeTracing		trace;
	
	/**
	 * Address Control Block for the SCREEN SECTION (ADS/DS support)
	 */
	public Reference ADIS_uctl_area = new Reference(32);
	
	/**
	 * Cursor for keeping track of where fields are written to in the SCREEN SECTION (ADS/DS support)
	 */
	public Reference ADIS_cursor = new Reference(Global.is64bit() ? 8 * 2: 4 * 2);
	
	/**
	 * For use by fget_editmask to keep track of the current screen item and current screen map (ADS/DS support)
	 */
	public Reference ADIS_map = Reference.getNull();
	
	/**
	 * Handler the constructing thread had before init replaced it;
	 * removeRunUnitUncaughtExceptionHandler puts it back.
	 */
	private Thread.UncaughtExceptionHandler prevUncaughtExceptionHandler;

	/**
	 * Creates a RunUnitThread for the thread that produces the RunUnit that has just been created.
	 * 
	 * @param runUnit The RunUnit to which the thread belongs. 
	 */
	public RunUnitThread(final RunUnit runUnit)
	{
		this.runUnit = runUnit;
		this.resetThread = true;
		this.outerRuThread = null;
		init(runUnit);
	}
	
	/**
	 * Creates a RunUnitThread for a new thread being created to make use of external threading
	 * functions.
	 * 
	 * @param runUnit The RunUnit to which the thread belongs. 
	 * @param outerRuThread The RunUnitThread for the thread that created the new thread. 
	 */
	public RunUnitThread(final RunUnit runUnit, RunUnitThread outerRuThread)
	{
		this.runUnit = runUnit;
		this.resetThread = true;
		init(runUnit);
		// Assigned after init, so init never sees it; the one-argument constructor leaves it null.
		this.outerRuThread=outerRuThread;
	}
	
	public RunUnitThread(final RunUnit runUnit, RunUnitThread outerRuThread, final boolean resetThread)
	{
		this.runUnit = runUnit;
		this.resetThread = resetThread;
		init(runUnit);
		this.outerRuThread=outerRuThread;
	}

	private void init(final RunUnit runUnit)
	{
		// stackNext is the depth, which is also the index of the next free slot. stackMax is the
		// highest slot holding an allocated entry, or -1 when there is none.
		this.stackNext=0;
		this.stackMax=-1;

		this.CallStack = new CallStackEntry[initalStackSize];
		this.currentArg=1;
		
		this.userEnv = null;
		this.systemEnv = null;
		this.envOperationFailed = false;
		this.commandLineException = false;
		
		this.keyedThreadData = new HashMap<Integer, Object>();
		
		// Read the trace information
		this.trace = runUnit.rtsTrace();
		// traceEvent is fixed here, so later changes to the trace flags or level do not reach this
		// thread. Tracing needs Programs or SystemPrograms on and a level whose value is not above
		// Info's.
		boolean progs = RTSTraceFlags.Programs.isSetOn(this.trace.flags());
		boolean sysprogs = RTSTraceFlags.SystemPrograms.isSetOn(this.trace.flags());
		boolean levelok = CTFTraceLevel.Info.value >= this.trace.level.value;
		this.traceEvent = (progs || sysprogs) && levelok;
		
		Thread thread = Thread.currentThread();
		this.prevUncaughtExceptionHandler =  thread.getUncaughtExceptionHandler();
		// An existing run-unit handler is kept, and a later removal puts that same handler back.
		if(this.prevUncaughtExceptionHandler == null || !(this.prevUncaughtExceptionHandler instanceof RunUnitUncaughtExceptionHandler))
		{
			// If the change is refused, the thread keeps its existing handler.
			try {
				thread.setUncaughtExceptionHandler(new RunUnitUncaughtExceptionHandler(runUnit));
			} catch (SecurityException e) {
				//do nothing because no choice
			}
		}
	}

	public void removeRunUnitUncaughtExceptionHandler()
	{
		// This acts on the current thread, so it must run on the thread that built this object.
		// The saved handler is restored only while a run-unit handler is still installed.
		Thread thread = Thread.currentThread();
		if(thread.getUncaughtExceptionHandler() instanceof RunUnitUncaughtExceptionHandler)
		{
			try
			{
				thread.setUncaughtExceptionHandler(this.prevUncaughtExceptionHandler);
			}
			catch(SecurityException e)
			{
				//do nothing because no choice
			}
		}
	}
	
	public void pushCallStack(final IObjectControl programInstance,
			final Class<?> programClass, RunUnit ru ) {

		// When full, the stack grows by stackSizeIncrement: at depth 16 with 16 slots the array
		// becomes 32 and the old entries are copied.
		if ((stackNext + 1) > CallStack.length) {
			// We need to make the stack deeper
			CallStackEntry[] newCallStack = new CallStackEntry[CallStack.length
					+ stackSizeIncrement];
			System.arraycopy(CallStack, 0, newCallStack, 0, CallStack.length);
			CallStack = newCallStack;
		}

		// Each slot is allocated once. A later push into the same slot overwrites that entry in
		// place, so stackMax grows only here.
		if (CallStack[stackNext] == null) {
			CallStackEntry pse = new CallStackEntry(programInstance,
					programClass , runUnit.LinkLevel);
			CallStack[stackNext] = (pse);
			stackMax++;
			stackNext++;
		} else {
			CallStackEntry pse = CallStack[stackNext++];
			pse.ProgramType = programClass;
			pse.ObjectInstance = programInstance;
			pse.linkLevel = runUnit.LinkLevel;
		}
		
		if (this.traceEvent)
		{
			this.trace.writeProgram(RTSTraceEvents.ProgramEntry, programClass);
		}
	}
	
	/**
	 * Pops the top call stack entry. The result indicates if that was the top of the stack. 
	 * Called by machine-generated code
	 * @return true if the stack is empty
	 */
	public boolean popCallStack() 
	{
		// The stack must not be empty here, or the index is -1 and the access throws.
		CallStackEntry pse = CallStack[--stackNext];
		
		// The stack can de-stack from an excessive depth to a fairly shallow
		// one before going deeper again, so release entries well above the
		// current depth.
		
		if (stackMax - stackNext >= stackDepthWaterMark)
		{
			CallStack[stackMax] = null;
			stackMax--;
		}
		
		if (this.traceEvent)
		{
			this.trace.writeProgram(RTSTraceEvents.ProgramExit, pse.ProgramType);
		}
		return (stackNext==0);
	}
	
	/**
	 * peek at a specific call stack entry by offset. <br>
	 * <br>
	 * This method is UNSAFE. Use with care (see comment on return)<br>
	 * <br>
	 * Each CallStackEntry is resuable, and also ONLY valid whilst on
	 * the CallStack. As soon as the stack pops off it then becomes
	 * no longer valid.  
	 * <br>
	 * In normal operation this will have no impact, as the stack will
	 * always be valid at the point at which this method is called. However
	 * if this method were used for example in a tight loop waiting 
	 * for user input, the stack will eventually go invalid. 
	 * 
	 * @param index The position in the call stack, counted from the bottom.
	 * @return CallStackEntry must be copied for later retrieval
	 */
	public CallStackEntry UNSAFE_peekCallStack(final int index) {
		
		// Only indices below the current depth return an entry; a negative index throws.
		if (index>=stackNext)
			return null;
		return CallStack[index];
	}
	
	/**
	 * Peek at the top call stack entry. <br>
	 * <br>
	 * This method return a reusable CallStackEntries. Thus the returned copy is not
	 * guaranteed to be thread-safe.<br>
	 * 
	 * @return CallStackEntry must be copied for later retrieval
	 */
	public CallStackEntry peekCallStack() {
		if (stackNext==0)
			return null;
		return CallStack[stackNext-1];
	}
	
	/**
	 * Peek at the call stack type at the top of the call stack. 
	 */
	public Class<?> peekCallStackType()
	{
		return stackNext == 0 ? null : CallStack[stackNext-1].ProgramType;
	}
	
	
	/**
	 * The next callstack entry.<br>
	 * <br>
	 * This method return a reusable CallStackEntry.<br>
	 * When taken from the CallStack - this entry is only valid then, and 
	 * thus this method is only suitable for consumption of the entry from the stack.<br>
	 * <br>
	 * It cannot be used for later retrieval.
	 * @return CallStackEntry
	 */
	@Deprecated
	public CallStackEntry peekPreviousCallStack() {
		
		return stackNext <= 1 ? null : UNSAFE_peekCallStack(stackNext-2);
	}
	
	public Class<?> peekPreviousCallStackType()
	{
		return stackNext <= 1 ? null : CallStack[stackNext-2].ProgramType;
	}
	
	public boolean isEmptyStack() {
		return (stackNext==0);
	}
	
	/**
	 * Drop all of the shared program info, used for STOP RUN 
	 */
	public void dropStack()
	{
		// Remove all locks taken
		
		for (int cse = 0; cse < stackNext; cse++)
		{
			CallStackEntry pse = CallStack[cse];
			// Every frame that recorded taking the thread program lock gives it back before the stack
			// is discarded. Frames without a save area are skipped.
			if (pse != null && pse.monitortaken && this.runUnit != null)
			{
				SaveArea sa = this.runUnit.getSaveArea(pse.ProgramType);
				if (sa != null)
				{
					sa.getThreadProgLock().monitorExit();
				}
			}
		}
		
		// A new array of the same capacity, so no entry object survives a STOP RUN; unlike reset,
		// the capacity is not brought back to 16.
		CallStack = new CallStackEntry[CallStack.length];
		stackNext = 0;
		stackMax = -1;
	}
	
	/**
	 * Sets argument, environment, stack and keyed data back to their initial values. Locks
	 * recorded on stack entries are not released, and the uncaught-exception handler is left
	 * unchanged.
	 */
	public void reset() {
		commandLineException=false;
		currentArg=1;
		
		systemEnv = null;
		userEnv = null;
		envOperationFailed = false;
		
		stackNext=0;
		stackMax=-1;
		
		CallStack = new CallStackEntry[initalStackSize];
		
		keyedThreadData = new HashMap<Integer, Object>();
	}
	
	@Override
	public String toString()
	{
		return "RunUnitThread on : " + (runUnit == null ? "(NO RUNUNIT)" : runUnit.getId());
	}
	
	/**
	 * for reentrant object lock
	 */
	public void programLock()
	{
		// Needs a non-empty stack. The lock outcome is recorded on the top frame, so programUnlock
		// and dropStack release only locks actually taken.
		CallStackEntry pse = CallStack[this.stackNext-1];
		pse.monitortaken = this.runUnit.getCurrentProgramSaveArea().getThreadProgLock().monitorEnter();
	}
	
	/**
	 * for reentrant object lock
	 */
	public void programUnlock()
	{
		CallStackEntry pse = CallStack[this.stackNext-1];
		if(pse.monitortaken) pse.monitortaken = this.runUnit.getCurrentProgramSaveArea().getThreadProgLock().monitorExit();
	}
}
