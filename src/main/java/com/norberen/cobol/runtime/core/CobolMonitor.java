package com.norberen.cobol.runtime.core;

import com.norberen.cobol.api.CobolThread;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.COBOLSyncException;
import com.norberen.cobol.program.RunUnitThread;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.TreeSet;

/**
 * Providing a monitor facility within the runtime.
 * When acquire with write or browse status, it requires the monitor to be free.
 * When acquire with read status, it requires no writer or browser.
 * 
 * Reading a monitor also allowed, releasing this monitor is going to DeAcquire just a read monitor.
 *
 */
public class CobolMonitor implements RuntimeHandle.IThreadCleanable {
	/**
	 * Thread ids holding a read lock. A set, so each thread counts once; the Read bit in status
	 * stays set while it is non-empty.
	 */
	private TreeSet<Integer> readLockList = new TreeSet<Integer>();

	/**
	 * Bitwise OR of MonitorStatus values. For example, Read plus Browse gives 1 | 4 = 5, and 0
	 * means Open.
	 */
	private int status;

	/**
	 * Thread currently holding the browse or write lock on the monitor; -1 if no
	 * thread has taken it yet. A thread holding the lock may also take a read lock
	 * or convert between browse and write.
	 */
	private int lockThreadId = -1;

	/**
	 * Whenever you run into a release method, you see the last element of this
	 * stack to know what to release. Its bottom element is always Open.
	 */
	private Deque<MonitorStatus> releaseStack = new ArrayDeque<MonitorStatus>(4);

	private final RunUnit runUnit;

	public CobolMonitor(RunUnit runUnit) {
		// Open is the base entry. unread and browseToRead check for it to tell whether the owner
		// has anything stacked, and cleanOwnerThread unwinds down to it.
		this.releaseStack.push(MonitorStatus.Open);
		this.runUnit = runUnit;
	}

	/**
	 * Only a Write held by another thread blocks a reader; another thread's browse does not. A
	 * thread cannot read twice.
	 */
	public void read(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {
			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if (readLockList.contains(cobolThreadId))
				throw new COBOLSyncException(1006);

			// lockThreadId keeps its value after the lock is released, so the last owner also
			// takes this branch and never waits here.
			if (cobolThreadId != lockThreadId) {
				// anyone else own the monitor?
				while (MonitorStatus.Write.isSetOn(status)) {
					try {
						wait();
					} catch (InterruptedException e) {
						// The interrupt is dropped and the wait resumes unless
						// throwInterruptedException is set.
						Thread.interrupted(); // clears interrupted flag

						if (runUnit.throwInterruptedException)
							throw new COBOLRuntimeException(runUnit, 249,
									e);

					}
				}
			} else /* it is from the same thread, and we need to keep it on one thread only ( browse or write only) */
			{
				// The read is stacked only above a held browse or write, so it must be undone
				// before them. A former owner holding nothing stacks no entry.
				if ((BROWSE_OR_WRITE & status) != 0) {
					releaseStack.push(MonitorStatus.Read);
				}
			}
			readLockList.add(cobolThreadId);
			status |= MonitorStatus.Read.value;

		}
	}

	public void unread(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {

			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if (!MonitorStatus.Read.isSetOn(status) || !readLockList.contains(cobolThreadId))
				throw new COBOLSyncException(1006);

			MonitorStatus releaseStatus = releaseStack.peek();

			// Only the owner with stacked entries is order-checked. Its read must be the most
			// recent acquisition.
			if (cobolThreadId == lockThreadId && releaseStatus != MonitorStatus.Open) {
				if (releaseStatus != MonitorStatus.Read)
					throw new COBOLSyncException(1006);

				releaseStack.pop();
			}

			readLockList.remove(cobolThreadId);

			// The Read bit is cleared and waiters are woken only when the last reader leaves.
			if (readLockList.size() == 0) {
				status &= ~MonitorStatus.Read.value;
				notifyAll();
			}
		}

	}

	public void browse(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();
		synchronized (this) {

			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			// The owner may add browse on top of its write without waiting, but cannot browse
			// twice.
			if ((cobolThreadId == lockThreadId) && (MonitorStatus.Browse.isSetOn(status)))
				throw new COBOLSyncException(1006);

			if (cobolThreadId != lockThreadId) {
				// Readers do not block browse; only another thread's browse or write does.
				while ((status & BROWSE_OR_WRITE) != 0) {
					try {
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted(); // clears interrupted flag

						if (runUnit.throwInterruptedException)
							throw new COBOLRuntimeException(runUnit, 249,
									e);

					}
				}
				lockThreadId = cobolThreadId;
			}

			// no more writer, no more other browsers, you can add a new one...
			releaseStack.push(MonitorStatus.Browse);
			status |= MonitorStatus.Browse.value;
		}

	}

	public void unbrowse(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {
			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if ((cobolThreadId != lockThreadId) || !MonitorStatus.Browse.isSetOn(status))
				throw new COBOLSyncException(1006);

			// Locks must be released in reverse order. After browse then read, unread must come
			// first.
			if (releaseStack.peek() != MonitorStatus.Browse)
				throw new COBOLSyncException(1006);

			releaseStack.pop();
			status &= ~MonitorStatus.Browse.value;
			notifyAll();
		}

	}

	public void write(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {
			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if ((cobolThreadId == lockThreadId) && MonitorStatus.Write.isSetOn(status))
				throw new COBOLSyncException(1006);

			boolean owning = (cobolThreadId == lockThreadId);
			// An owner without outstanding reads takes write at once, even while holding browse.
			if (!owning || MonitorStatus.Read.isSetOn(status))
				// A non-owning thread waits until the monitor is open; the owning
				// thread only waits while outstanding reads prevent it from writing.
				while (status != MonitorStatus.Open.value && (!owning || waitForUnread(runUnitThread))) {
					try {
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted(); // clears interrupted flag

						if (runUnit.throwInterruptedException)
							throw new COBOLRuntimeException(runUnit, 249,
									e);

					}
				}

			lockThreadId = cobolThreadId;

			releaseStack.push(MonitorStatus.Write);
			status |= MonitorStatus.Write.value;
		}
	}

	/**
	 * Tells you if the owning thread has to wait before it is able to write.
	 */
	private boolean waitForUnread(RunUnitThread runUnitThread) {
		// Waiting if we have the READ lock and 
		// - if we do not have Browse
		// - if we have browse but the last acquired lock is not a read
		// - or if we have browse and multiple readers
		return MonitorStatus.Read.isSetOn(status) && (!MonitorStatus.Browse.isSetOn(status)
				|| releaseStack.peek() != MonitorStatus.Read || readLockList.size() != 1);
	}

	public void unwrite(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {
			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if ((cobolThreadId != lockThreadId) || !MonitorStatus.Write.isSetOn(status))
				throw new COBOLSyncException(1006);

			// As in unbrowse, write must be the latest acquisition.
			if (releaseStack.peek() != MonitorStatus.Write)
				throw new COBOLSyncException(1006);

			releaseStack.pop();
			// there should be, by definition nobody else writes on the monitor when you are
			// writing
			status &= ~MonitorStatus.Write.value;
			notifyAll();
		}
	}

	public void browseToRead(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();
		synchronized (this) {

			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if ((cobolThreadId != lockThreadId) || !MonitorStatus.Browse.isSetOn(status))
				throw new COBOLSyncException(1006);

			if (releaseStack.peek() != MonitorStatus.Browse)
				throw new COBOLSyncException(1006);

			// this thread must not already hold a read lock
			if (readLockList.contains(cobolThreadId))
				throw new COBOLSyncException(1006);

			// release the browse lock and wake the waiting threads
			releaseStack.pop();
			status &= ~MonitorStatus.Browse.value;
			notifyAll();

			// setting read state if not set.
			status |= MonitorStatus.Read.value;
			readLockList.add(cobolThreadId);
			// Read is stacked only when an entry such as an earlier write remains below. With only
			// Open left, unread pops nothing.
			if (releaseStack.peek() != MonitorStatus.Open)
				releaseStack.push(MonitorStatus.Read);
		}

	}

	public void browseToWrite(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {

			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if ((cobolThreadId != lockThreadId) || !MonitorStatus.Browse.isSetOn(status))
				throw new COBOLSyncException(1006);

			// wake the waiting threads
			notifyAll();

			if (releaseStack.peek() != MonitorStatus.Browse) // should be last one
				throw new COBOLSyncException(1006);

			// Waits until no thread holds a read. Order is checked before and after the wait.
			while (MonitorStatus.Read.isSetOn(status)) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.interrupted(); // clears interrupted flag

					if (runUnit.throwInterruptedException)
						throw new COBOLRuntimeException(runUnit,
								249, e);

				}
			}

			if (releaseStack.peek() != MonitorStatus.Browse) // should be last one
				throw new COBOLSyncException(1006);

			releaseStack.pop();
			status &= ~MonitorStatus.Browse.value;
			status |= MonitorStatus.Write.value;
			releaseStack.push(MonitorStatus.Write);
		}

	}

	public void writeToBrowse(RunUnitThread runUnitThread) {
		int cobolThreadId = CobolThread.getCurrentThread().getCobolThreadId();

		synchronized (this) {
			if (MonitorStatus.Closed.isSetOn(status))
				throw new COBOLSyncException(1002);

			if ((cobolThreadId != lockThreadId) || !MonitorStatus.Write.isSetOn(status))
				throw new COBOLSyncException(1006);

			if (releaseStack.peek() != MonitorStatus.Write) // should be last one
				throw new COBOLSyncException(1006);

			// This check runs before write is released. If it throws, the owner keeps both its
			// earlier browse and its write.
			if (MonitorStatus.Browse.isSetOn(status))
				throw new COBOLSyncException(1006);

			releaseStack.pop();
			status &= ~MonitorStatus.Write.value;
			notifyAll();

			status |= MonitorStatus.Browse.value;
			releaseStack.push(MonitorStatus.Browse);
		}
	}

	/**
	 * Resets from any thread. It leaves the release stack holding only the Open base, and keeps
	 * lockThreadId.
	 */
	public synchronized void release(RunUnitThread runUnitThread) {
		this.status = MonitorStatus.Open.value;
		this.releaseStack.clear();
		this.releaseStack.push(MonitorStatus.Open);
		this.readLockList.clear();
		this.notifyAll(); // let the threads run
	}

	/**
	 * Only an Open monitor can be closed. Afterwards the collections are null, and every acquire
	 * and release method throws on Closed before touching them.
	 */
	public synchronized void close(RunUnitThread runUnitThread) {
		if (this.status == MonitorStatus.Closed.value)
			throw new COBOLSyncException(1002);

		if (this.status != MonitorStatus.Open.value)
			throw new COBOLSyncException(1006);

		this.status = MonitorStatus.Closed.value;
		this.releaseStack = null;
		this.readLockList = null;
	}

	/**
	 * implements Cleanable interface - cleanup from thread termination
	 */
	@Override
	public RuntimeException threadCleanup(CobolThread cobolThread, int handle, boolean reportError,
			RuntimeException currentReportableException) {

		// With reportError, a held browse or write is left in place and reported. Otherwise it is
		// unwound. The thread's read is always removed.
		boolean outstandingError = false;

		int cobolThreadId = cobolThread.getCobolThreadId();

		synchronized (this) {
			if (cobolThreadId == lockThreadId)
				if (MonitorStatus.Write.isSetOn(status) || MonitorStatus.Browse.isSetOn(status)) {
					if (reportError) {
						outstandingError = true;
					} else {
						cleanOwnerThread();
					}
				}

			if (readLockList.contains(cobolThreadId)) {
				readLockList.remove(cobolThreadId);
				outstandingError = reportError;
			}

			if (readLockList.size() == 0) {
				status &= ~MonitorStatus.Read.value;
			}
			this.notifyAll(); // let the threads run
		}

		// An existing exception is chained, not replaced.
		if (outstandingError) {
			if (currentReportableException == null)
				currentReportableException = new COBOLRuntimeException(runUnit,
						20, "outstanding monitor (handle=" + handle
								+ ")");
			else
				currentReportableException = new COBOLRuntimeException(runUnit,
						20, currentReportableException,
						"outstanding monitor (handle=" + handle + ")");
		}

		return currentReportableException;
	}

	private void cleanOwnerThread() {
		// Pops everything above the Open base. Reads stacked by the owner leave readLockList too.
		while (releaseStack.size() > 1) {
			switch (releaseStack.peek()) {
			case Read:
				readLockList.remove(lockThreadId);
				break;
			case Write:
				status &= ~MonitorStatus.Write.value;
				break;
			case Browse:
				status &= ~MonitorStatus.Browse.value;
				break;
			default:
				// Open belongs only at the bottom, so meeting it above is an inconsistent stack.
				throw new RuntimeException("Unexpected release stack state");
			}
			releaseStack.pop();

		}
	}

	public enum MonitorStatus {
		/**
		 * Distinct bits so states combine in status. close sets Closed alone.
		 */
		Open(0), Read(1), Write(2), Browse(4), Closed(8);

		public final int value;

		private MonitorStatus(int value) {
			this.value = value;
		}

		public boolean isSetOn(int status) {
			return (status & value) != 0;
		}
	}

	private static final int BROWSE_OR_WRITE = MonitorStatus.Browse.value | MonitorStatus.Write.value;

	@Override
	public synchronized String toString() {
		int tmpStatus = status;
		if (tmpStatus == 0)
			return MonitorStatus.Open.toString();

		StringBuilder sb = new StringBuilder();
		// True once any name has been appended, so commas go only between names.
		boolean appended = false;

		for (final MonitorStatus st : MonitorStatus.values()) {
			if ((tmpStatus & st.value) != 0) {
				if (appended == true)
					sb.append(", ");

				appended = true;
				sb.append(st.toString());
			}
		}

		return sb.toString();
	}

}
