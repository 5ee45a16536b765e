package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.IObjectControl;

/**
 * Class to hold details of a program on the call stack
 */
public class CallStackEntry {
	
	/**
	 * The object that handles base CALL operations (not necessarily the runtime 'program instance',
	 * it's possible for this to be a program forward or this to be a null pointer to indicate the
	 * the entry is for the base program)
	 */
	public IObjectControl ObjectInstance;
	
	/**
	 * Gets the class information for the program whose data is stored in this entry
	 */
	public Class<?> ProgramType;
	
	/**
	 * Set if the <code>intrinsics.Monitor()</code> method has been called by this program
	 * for this invocation.
	 * When set to true, then calls to <code>intrinsics.Unlock()</code> are permitted
	 * until <code>this.monitortaken</code> is set back to false.
	 */
	public boolean monitortaken;	
	
	/**
	 * Local-storage for a program
	 */
	public byte[] localData;
	
	/**
	 * Link level of the program
	 */
	public int linkLevel;
	
	/**
	 * Holds the dynamic length working storage handles for a program (if any)
	 */
	public RuntimeHandle LsDynamicLengthHandles;
	
	/**
	 * Create a call-stack entry
	 * @param objectInstance The object handling the call
	 * @param classType The class of the object
	 * @param lLevel The link level of the program
	 */
	public CallStackEntry(IObjectControl objectInstance, Class<?> classType, int lLevel) {
		// May be null when the entry is for the base program.
		this.ObjectInstance = objectInstance;
		this.ProgramType = classType;
		// Local storage and dynamic-length handles stay null until assigned after construction.
		this.localData = null;
		this.linkLevel = lLevel;
		// Starts false, so Unlock calls are not permitted until a monitor is taken for this
		// invocation.
		this.monitortaken = false;
		this.LsDynamicLengthHandles = null;
	}
}
