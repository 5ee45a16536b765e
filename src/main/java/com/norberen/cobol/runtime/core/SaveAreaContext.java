package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.IObjectControl;

import java.util.ArrayList;

/**
 * SaveAreaContext is essentially a wrapper providing context 
 * for a SaveArea in the form of resources at various levels
 * (CallLevel, RT Thread etc). 
 *
 */
public class SaveAreaContext {

	// Handle lists (memory, cancelProcedures index etc)
	private PrioritizedList<CancelProc, CancelData> cancelProcList;
	private ArrayList<?> dynamicMemory;
	private ArrayList<?> threadMemory;
	private IObjectControl instance;
	private int reentrant2KeyHandle;

	public SaveAreaContext(IObjectControl instance, RunUnit runUnit) {
		this.instance = instance;
		// Starts with an empty cancel list.
		this.cancelProcList = new PrioritizedList<CancelProc, CancelData>(false, true, 255, runUnit);
		this.dynamicMemory = null;
    	this.threadMemory = null;
    	// The memory lists start null. A handle of 0 means none has been allocated yet, as in
    	// SaveArea.
    	this.reentrant2KeyHandle = 0;
	}
}
