package com.norberen.cobol.api;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.COBOLStopRunException;
import com.norberen.cobol.program.COBOLStopRunInStopRunException;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * Ties a Java thread to a run unit. It holds the handle id used to look the thread up, its ID data
 * and the value it exits with. Start waits until the new thread has registered itself.
 */
public class CobolThread extends SystemProgram implements Runnable {

	private ProcedurePointer program;
	private Thread managedThread;

	private Object threadStartParameter;

	public int cobolThreadID;
	private boolean threadActive = true;
	private boolean cachedIsBackground = false;
	private boolean throwExceptionIfThreadDirtyOnTermination = true;

	private byte[] iddata;
	private Reference ptr2Iddata = new Reference();

	/* Synchronisation mechanism for thread launch */
	private RunUnitThread threadCreatedOn;
	private RunUnitThread thisRuThread;
	private AutoResetEvent syncStart = new AutoResetEvent(false);

	private CobolThread joining = null;
	private static final ThreadLocal<CobolThread> threadLocalStore = new ThreadLocal<CobolThread>();

	Object threadAbortInfo;
	int threadAbortInfoOffset;
	
	/* Set exception if thread has joined and dirty on termination */
	public RuntimeException exceptionOnCleanup = null;

	private static CobolThread getcurrentThread() {
		return threadLocalStore.get();
	}

	private static void setCurrentThread(CobolThread thread) {
		if (threadLocalStore == null) {
			return;
		}

		threadLocalStore.set(thread);
		// when setting our thread back to null, clean up ...
		if (thread == null) {
			// and have us removed.
			threadLocalStore.remove();
		}
	}

	public static void detatchCurrentThread() {
		CobolThread.setCurrentThread(null);
	}

	/* Wraps a manually created thread */
	CobolThread(Thread managedThread) {
		RunUnit currentRunUnit = RunUnit.getCurrentRunUnit(this);
		this.threadCreatedOn = currentRunUnit.getRunUnitThread();
		this.managedThread = managedThread;
		// A wrapped external thread gets a handle and joins the known threads at once. A
		// COBOL-created one joins only when run() starts.
		cobolThreadID = currentRunUnit.X4Handles.allocateHandle(this);
		currentRunUnit.getKnownThreads().add(this);
		program = null;
	}

	/* Wraps a COBOL created thread */
	CobolThread(RunUnit ru, ProcedurePointer entry) {

		program = entry;
		this.threadCreatedOn = ru.getRunUnitThread();

		// With no entry point no handle is allocated, so the id stays 0 and ThreadCleanup skips
		// this object.
		if (program != null) {
			cobolThreadID = ru.X4Handles.allocateHandle(this);
		}
	}

	/*
	 * check if thread was created by COBOL (known to represent a Java-level
	 * COBOL program Entry to be thread entry) or externally (know to not be
	 * 'wrapped' or have any Java-level COBOL program Entry as entry)
	 */
	public boolean isCOBOLThread() {
		return program != null;
	}

	public void Dispose() {
		ThreadCleanup(true);
	}

	public static boolean getCOBOLCreatedThread() {
		CobolThread thrd = getcurrentThread();
		if (thrd == null) {
			return false;
		}
		if (getcurrentThread().program == null) {
			return false;
		}
		/* Threads created without the 'thread' entry point are non-COBOL thread. */
		return true;
	}

	static boolean getCurrentThreadActive() {
		if (getcurrentThread() == null) {
			return false;
		}
		return true;
	}

	public static CobolThread getCurrentThread() {
		if (getcurrentThread() == null)  {
			// Any thread without a wrapper gets one on first use. That wrapper has no program, so
			// it counts as a non-COBOL thread.
			setCurrentThread(new CobolThread(Thread.currentThread()));
		} 
		return getcurrentThread();
	}

	Class<?>[] getParametersToProgram() {
		return program.getParamTypes();
	}

	boolean isBackground() {
		return cachedIsBackground;
	}

	void setIsBackground(boolean value) {
		managedThread.setDaemon(value);
		cachedIsBackground = value;
	}

	boolean getActive() {
		return threadActive;
	}

	boolean getThrowExceptionIfThreadDirtyOnTermination() {
		return throwExceptionIfThreadDirtyOnTermination;
	}

	/*
	 * whether cleanup reports an exception if the thread terminates without
	 * having cleaned up
	 */
	void setThrowExceptionIfThreadDirtyOnTermination(boolean value) {
		throwExceptionIfThreadDirtyOnTermination = value;
	}

	Object getThreadAbortInfo() {
		// this may be Reference-To-a-byte[], in which case we need to extract
		// this part only and return as Reference, or a standard return code
		if (threadAbortInfo instanceof byte[]) {
			return new Reference((byte[]) threadAbortInfo, threadAbortInfoOffset);
		} else {
			return threadAbortInfo;
		}
	}

	public void setThreadAbortInfo(Object abortInfo) {
		threadAbortInfo = abortInfo;
	}

	int getThreadAbortInfoOffset() {
		return threadAbortInfoOffset;
	}

	void setThreadAbortInfoOffset(int value) {
		threadAbortInfoOffset = value;
	}

	public int getCobolThreadId() {
		return cobolThreadID;
	}

	RunUnit getRunUnit() {
		return threadCreatedOn.runUnit;
	}

	static CobolThread[] getActiveThreads() {
		// Lists the threads of the caller's run unit, wrapping the calling thread first if needed.
		return getCurrentThread().threadCreatedOn.runUnit.getKnownThreads().toArray(new CobolThread[0]);
	}

	/*
	 * Get the current thread status as a bitmap of: NotDetached (1),
	 * Suspended (2), Unknown (4); 0 if the thread is not alive
	 */
	int getThreadStatus() {
		// Example: a live non-daemon thread in WAITING with no program gives 1 | 2 | 4 = 7.
		int result = 0;
		if (!managedThread.isAlive()) {
			return result;
		}

		if (!managedThread.isDaemon()) {
			result |= State.NotDetached.value();
		}
		// Only untimed WAITING counts as suspended. TIMED_WAITING and BLOCKED do not.
		if (managedThread.getState() == Thread.State.WAITING) {
			result |= State.Suspended.value();
		}
		if (program == null) {
			result |= State.Unknown.value();
		}
		return result;
	}

	void Start() {
		managedThread.start();

		try {
			// Start blocks until run() has registered the new thread. Without this wait, a caller
			// could look up or join a thread that is not yet in the known-threads list.
			syncStart.WaitOne();
		} catch (InterruptedException e) {
			// The interrupt status is cleared. Error 249 is raised only when the run unit asks for
			// it; otherwise Start returns without the handshake.
			Thread.interrupted();
			RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
			if (ru.throwInterruptedException)
			{
				throw new COBOLRuntimeException(ru, 249, e);
			}
		}
	}

	void Suspend() {
		managedThread.suspend();
	}

	void Abort() {
		this.managedThread.interrupt(); 
		if (!managedThread.isAlive()) return;

		// wait briefly while the interrupt is pending, then force the thread to stop
		final int totalWaitPeriod = 1000;
		final int maxIterations = 20;
		// 1000 ms split over 20 steps gives 50 ms per sleep. The loop runs attempts 1 to 19, so it
		// waits at most 950 ms.
		final int waitPeriodSplit = totalWaitPeriod / maxIterations;

		for (int attempt = 1; attempt < maxIterations && managedThread.isInterrupted(); attempt++) {
			try {
				Thread.sleep(waitPeriodSplit);
			} catch (InterruptedException e) {
				Thread.interrupted();
				RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
				if (ru.throwInterruptedException)
				{
					throw new COBOLRuntimeException(ru, 249, e);
				}
			}
		}
		if (!managedThread.isInterrupted())
			managedThread.stop();
	}

	public void InterruptSelf() {
		// This unwinds the calling thread. run() catches this type and ends without storing a
		// return code.
		throw new CobolThreadExitThread();
	}

	void Resume() {
		managedThread.resume();
	}

	Object Join() {
		if (!(threadActive)) {
			// simply go to cleanup and callback to caller
		} else {
			try {
				// The caller is recorded so that a cleanup exception from this thread can be
				// handed to it.
				joining = getcurrentThread();
				managedThread.join();
			} catch (InterruptedException ex) {
				// interrupted while waiting; the thread may still be running, so no cleanup
				Thread.currentThread().interrupt();
				return null;
			} catch (Exception ex) {
				// ignored; any cleanup exception is checked below
			}
			if (exceptionOnCleanup != null && joining != null) {
				// put exception onto our (joining) thread
				joining.exceptionOnCleanup = exceptionOnCleanup;
			}
			if (exceptionOnCleanup != null) {
				throw exceptionOnCleanup;
			}
		}
		// For a background thread, run() has already cleaned up. The zero id it left makes this
		// call do nothing.
		ThreadCleanup(true);
		/*
		 * most exits provide a return code, but thread exit may leave a byte
		 * array - if we join on that then user needs to get byte array
		 */
		return getThreadAbortInfo();
	}

	Object Join(int timeOut) {
		if (!(threadActive)) {
			return null;
		}
		try {
			managedThread.join(timeOut);
			ThreadCleanup(true);
			return getThreadAbortInfo();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void run() {
		Long rc = null;

		try {
			// set up the current thread to
			// return ourselves
			setCurrentThread(this);
			RunUnit ru = threadCreatedOn.runUnit;

			thisRuThread = ru.getRunUnitThread();
			ru.getKnownThreads().add(this);

			cachedIsBackground = managedThread.isDaemon();

			// This releases the thread waiting in Start only after this thread has joined the run
			// unit's known threads.
			syncStart.Set();
			if (threadStartParameter != null) {

				// A program declaring exactly one parameter receives the start object. Any other
				// signature is called with no arguments.
				if (program.getParamTypes().length == 1) {
					rc = program.call(0, new Object[] { threadStartParameter });
				} else {
					rc = program.call(0);
				}
			} else {
				rc = program.call(0);
			}

			// The return code becomes the value Join hands back.
			CobolThread.getCurrentThread().threadAbortInfo = rc;
		} catch (CobolThreadExitThread ex) {
			/* nothing to do - known exit exception */
		} catch (COBOLStopRunException ex) {
			CobolThread.getCurrentThread().threadAbortInfo = ex.getReturnCode();
		} catch (COBOLStopRunInStopRunException ex) {
			CobolThread.getCurrentThread().threadAbortInfo = ex.getReturnCode();
		} finally {
			// Only background threads clean up on exit. The others rely on Join or Dispose.
			if (isBackground()) {
				ThreadCleanup(false);
			}
			// This is set last, after any cleanup. Once it is false, Join goes straight to
			// cleanup.
			threadActive = false;		
		}
	}

	public Thread StartThread(Object startObject) {
		threadStartParameter = startObject;
		managedThread = new Thread(this);
		// The name comes from the entry point, so a program must be set before this call.
		managedThread.setName(program.getFullName());
		return managedThread;
	}

	void AllocIDData(int sz) {
		iddata = new byte[sz];
		ptr2Iddata = new Reference(iddata, 0);
	}

	Reference getIDDataReference() {
		return ptr2Iddata;
	}

	void RemoveIDData() {
		iddata = null;
		ptr2Iddata = Reference.getNull();
	}

	/*
	 * try to clean up on a thread exit so we don't leave outstanding references
	 * (thread entry has gone, the unit it's part of may have gone)
	 */
	synchronized void ThreadCleanup(boolean doThrowExcptions) {
		/*
		 * guard against multiple callers to this; the thread id is reset to
		 * zero once cleanup has been done
		 */
		if (cobolThreadID != 0)  /* we need to do it */
		{
			RunUnit ru = RunUnit.getCurrentRunUnit(this);
			
			boolean lockTaken = false;
			try {
				// Under the run unit lock. After STOP RUN has completed, the run unit's lists and
				// handles are left untouched.
				lockTaken = ru.runUnitLock.monitorEnter();
				if (!ru.getStopRunCompleted()) {
					ru.getKnownThreads().remove(this);
					ru.X4Handles.freeHandle(cobolThreadID);
					// The exception is recorded rather than thrown, so the lock is released and
					// the id is reset first. It is rethrown below.
					exceptionOnCleanup = ru.X4Handles.clearHandlesOnThreadExit(this,
							throwExceptionIfThreadDirtyOnTermination);
					if (threadCreatedOn != null) {
						ru.removeAllThreadMemory(thisRuThread);
					}
				}
			} finally {
				if (lockTaken) {
					ru.runUnitLock.monitorExit();
				}
				RemoveIDData();
				// The id is reset in finally even if cleanup fails, so any repeated call does
				// nothing.
				cobolThreadID = 0;
				setCurrentThread(null);
			}
			
			// ensure invoking path receives the exception thrown
			if (exceptionOnCleanup != null) {
				throw exceptionOnCleanup;
			}
		}
	}
	
	public static CobolThread GetCobolThread(RunUnit runUnit, int cobolThreadID) {
		// Id 0 selects the calling thread, wrapping it if needed.
		if (cobolThreadID == 0) {
			// we're the current thread
			return getCurrentThread();
		} else { // do a repository lookup
			return (CobolThread) runUnit.X4Handles.getObject(cobolThreadID);

		}
	}

	@Override
	public String toString() {
		return managedThread.getState().toString();
	}

	enum State {

		NotDetached(1), Suspended(2), Unknown(4);
		private int _value;

		private State(int value) {
			this._value = value;
		}

		public boolean isSetOn(int bitMap) {
			return (bitMap & _value) != 0;
		}

		public int value() {
			return _value;
		}
	}

	/**
	 * A one-shot gate. Each WaitOne that returns closes the gate again. A Set made before anyone
	 * waits is kept, but several Sets collapse into one.
	 */
	class AutoResetEvent {

		private final Object monitor = new Object();
		private volatile boolean open = false;

		public AutoResetEvent(boolean open) {
			this.open = open;
		}

		public void WaitOne() throws InterruptedException {
			synchronized (monitor) {
				// The loop guards against spurious wakeups.
				while (open == false) {
					monitor.wait();
				}
				open = false;
			}
		}

		public void Set() {
			synchronized (monitor) {
				open = true;
				monitor.notify();
			}
		}

		public void reset() {
			open = false;
		}
	}

	class CobolThreadExitThread extends RuntimeException {
		private static final long serialVersionUID = -6254744382007965602L;
	}

}
