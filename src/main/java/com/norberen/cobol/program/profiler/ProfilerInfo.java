/*
 * Collects execution counts and times for each paragraph of one program instance, keyed by its
 * SaveArea in the run unit's map. Each thread keeps one static stack of open paragraphs that every
 * ProfilerInfo shares, so nested programs push onto the same stack. startParagraph pushes an entry
 * stamped with the current time and may stop the caller. endParagraph pops, stops and records into
 * the ipf array, then may restart the caller, while exitProgram also unwinds the entries that
 * belong to the same SaveArea. Behaviour bit 1 keeps timing across nested programs and bit 2
 * selects wall-clock time instead of thread CPU time.
 */
package com.norberen.cobol.program.profiler;

import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatformTuneables;
import com.norberen.cobol.runtime.core.SaveArea;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.Map;
import java.util.Stack;

public class ProfilerInfo implements IProfilerInfo {
	
	private IpfEntry[] ipfInfo;
	private int highestIpfIndex;
	private final SaveArea saveArea;
	private final int behaviour;
	private final ThreadMXBean mxBean;
	/**
	 * Static, so it is held per thread rather than per instance; detatchCurrentThread clears it.
	 */
	private static ThreadLocal<Stack<ParagraphStackEntry>> _paraStackThreadLocal = new ThreadLocal<Stack<ParagraphStackEntry>>();
	/**
	 * Initial capacity, and also the margin added past an out-of-range paragraph number when the
	 * array grows.
	 */
	private static final int IPF_BLOCK_SIZE = 32; // multiple of 32
	
	public ProfilerInfo(SaveArea saveArea, int behaviour) {
		this.saveArea = saveArea;
		this.behaviour = behaviour;
		this.ipfInfo = new IpfEntry[IPF_BLOCK_SIZE];
		this.highestIpfIndex= 0;
		mxBean = ManagementFactory.getThreadMXBean();
	}
	
	public static Stack<ParagraphStackEntry> getParaGraphStack() {
		Stack<ParagraphStackEntry> result =  _paraStackThreadLocal.get();
		if (result == null) {
			result = new Stack<ParagraphStackEntry> ();
			_paraStackThreadLocal.set(result);
		}
		return result;
	}
	
	/**
	 * Does nothing when the thread has never created a stack.
	 */
	public static void detatchCurrentThread() {
		Stack<ParagraphStackEntry> saveStack = _paraStackThreadLocal.get();
		if (saveStack != null) {
			_paraStackThreadLocal.set(null);
			_paraStackThreadLocal.remove();
		}
	}
	
	/**
	 * Under the run unit lock, returns the profiler already registered for this SaveArea or
	 * creates and registers one, so a SaveArea gets one instance per map.
	 */
	public static IProfilerInfo getProfileInfo(RunUnit runUnit, SaveArea saveArea) {
		ILockingAbstraction lock = saveArea.getRunUnit().getRunUnitLock();
		boolean aquired = false;
		try {
			aquired = lock.monitorEnter();
			Map<SaveArea, IProfilerInfo> infoMap = runUnit.iProfilerInfoSaveAreaMap;
			IProfilerInfo result;
			if (infoMap.containsKey(saveArea)) {
				result = infoMap.get(saveArea);
			}
			else {
				result = new ProfilerInfo(saveArea, RuntimePlatformTuneables.getProfile_Behavior());
				infoMap.put(saveArea, result);
			}		
			return result;
		}
		finally {
			if (aquired) {
				lock.monitorExit();
			}
		}
	}

	@Override
	public String getIpfName() {
		return saveArea.getClassInfo().getProgramClass().getName() + ".ipf";
	}

	@Override
	public int getHighestIpfIndex() {
		return highestIpfIndex;
	}

	@Override
	public IpfEntry[] getIpfInfo() {
		return ipfInfo;
	}
	
	/**
	 * The count and time are merged under the run unit lock; the array may be replaced when it
	 * grows.
	 */
	private void addToIpf(ParagraphStackEntry parentParaNode) {
		ILockingAbstraction lock = saveArea.getRunUnit().getRunUnitLock();
		boolean locked = false;
		try {
			locked = lock.monitorEnter();
			if (parentParaNode.paraNo >= ipfInfo.length)  {
				// The array grows to paraNo plus 32 slots, for example length 32 and paraNo 40
				// give 72.
				IpfEntry[] newIpfInfo = new IpfEntry[parentParaNode.paraNo + IPF_BLOCK_SIZE];
				System.arraycopy(ipfInfo, 0, newIpfInfo, 0, ipfInfo.length);
				ipfInfo = newIpfInfo;
			}
			if(ipfInfo[parentParaNode.paraNo] != null) {
				ipfInfo[parentParaNode.paraNo].update(parentParaNode.paraTime);
			} else {
				ipfInfo[parentParaNode.paraNo] = new IpfEntry(parentParaNode.paraTime);
				// highestIpfIndex rises only when a slot is filled for the first time, so it
				// bounds the used part of the array.
				if (parentParaNode.paraNo > highestIpfIndex) {
					highestIpfIndex = parentParaNode.paraNo;
				}
			}
		}
		finally {
			if (locked) {
				lock.monitorExit();
			}
		}
	}
	
	@Override
	public void startParagraph(int paragraphNo) {
		long threadTime = getThreadTime();
		Stack<ParagraphStackEntry> paragraphStack = getParaGraphStack();
		
		// An empty stack means this is the outermost paragraph on the thread, so there is no
		// caller to stop.
		if (paragraphStack.size() > 0) {
			ParagraphStackEntry callerParaNode = paragraphStack.peek();
			
			// bit 1: include timings across nested programs
			if ((behaviour & 1) != 0 || saveArea == callerParaNode.paraSaveArea)
			callerParaNode.stop(threadTime);
		}
		
		paragraphStack.push(new ParagraphStackEntry(paragraphNo, threadTime, saveArea));
	}

	@Override
	public void endParagraph() {
		Stack<ParagraphStackEntry> paragraphStack = getParaGraphStack();
		
		if (paragraphStack.size() > 0) {
			
			ParagraphStackEntry parentParaNode = paragraphStack.pop();
			long threadTime = getThreadTime();
			parentParaNode.stop(threadTime);
			addToIpf(parentParaNode);
			
			// The caller is restarted only when bit 1 is set or the caller belongs to the same
			// program.
			if (paragraphStack.size() > 0) {
				ParagraphStackEntry callerParaNode = paragraphStack.peek();
				if ((behaviour & 1) != 0 || callerParaNode.paraSaveArea == parentParaNode.paraSaveArea)
					callerParaNode.restart(threadTime);
			}

		}
	}

	@Override
	public void exitProgram() {
		Stack<ParagraphStackEntry> paragraphStack = getParaGraphStack();
		if (paragraphStack.size() > 0) {	
			ParagraphStackEntry parentParaNode = paragraphStack.pop();
			long threadTime = getThreadTime();
			parentParaNode.stop(threadTime);
			addToIpf(parentParaNode);
			
			// walk back looking for first paragraph outside current program, adjusting times of intervening paragraphs
			while (paragraphStack.size() > 0) {
				ParagraphStackEntry callerParaNode = paragraphStack.peek();
				// The walk stops at the first entry from another SaveArea, which is the calling
				// program's paragraph.
				if (callerParaNode.paraSaveArea != parentParaNode.paraSaveArea) {
					if ((behaviour & 1) != 0)
						callerParaNode.restart(threadTime);
					break;
				} else {
					// Entries from the same program are recorded as they stand, without another
					// stop call.
					ParagraphStackEntry intermediateNode = paragraphStack.pop();
					addToIpf(intermediateNode);
				}
			} 
		}
	}
	
	// bit 2: wall clock timings instead of thread CPU time
	private long getThreadTime() {
		// CPU time is returned in nanoseconds and divided down to milliseconds, the same unit that
		// currentTimeMillis uses.
		return (behaviour & 2) != 0 ? 
		    	         System.currentTimeMillis()
						:mxBean.getCurrentThreadCpuTime() / 1000000L ;	
	}

}
