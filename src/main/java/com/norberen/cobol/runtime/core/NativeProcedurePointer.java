/*
 * Represents a native entry point, known only by name, as a procedure pointer. Every call variant
 * forwards the flags, the name and any parameters to RuntimePlatform.nativeCall together with the
 * run unit, and the object variants return that long result boxed. A handle is taken from the run
 * unit's X4Handles at construction, and together with the name it decides equals and hashCode,
 * while compare and compareTo look only at names.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.ProcedurePointer;

public class NativeProcedurePointer extends ProcedurePointer	implements IProcedurePointer {

	
	private RunUnit runUnit;
	private String nativeProgram;
	private int handle;
	/**
	 * Stands in as the owning object: a minimal IObjectControl that just stores the ObjectControl
	 * it is given, so getOfObject never returns null for this class.
	 */
	private IObjectControl programInstance;
	
	public NativeProcedurePointer(final String nativeProgram, RunUnit runUnit) {
		super(runUnit);
		this.nativeProgram = nativeProgram;
		this.runUnit = runUnit;
		this.handle = this.runUnit.X4Handles.allocateHandle(this);
		this.programInstance = new IObjectControl() {
			
			private ObjectControl myOC;

			@Override
			public ObjectControl get__MF_CONTROL() {
				return myOC;
			}

			@Override
			public void set__MF_CONTROL(ObjectControl control) {
				this.myOC = control;
			}
		};
	}

	@Override
	@SuppressWarnings("hiding")
	public Object callReturningObject(int flags) {
		// Passes null for both parameters and usage, leaving their handling to
		// RuntimePlatform.nativeCall; the long result is autoboxed.
		return RuntimePlatform.nativeCall(flags, nativeProgram, null, null, runUnit);
	}

	@Override
	@SuppressWarnings("hiding")
	public Object callReturningObject(int flags, Object[] parameters) {
		return RuntimePlatform.nativeCall(flags, nativeProgram, parameters, null, runUnit);
	}

	@Override
	@SuppressWarnings("hiding")
	public Object callReturningObject(int flags, Object[] parameters, int[] usageArray) {
		// The only variant here that passes an explicit usage array; every other one passes null.
		return RuntimePlatform.nativeCall(flags, nativeProgram, parameters, usageArray, runUnit);
	}

	@Override
	@SuppressWarnings("hiding")
	public long call(int flags) {
		return RuntimePlatform.nativeCall(flags, nativeProgram, null, null, runUnit);
	}

	@Override
	@SuppressWarnings("hiding")
	public long call(int flags, Object[] parameters) {
		return RuntimePlatform.nativeCall(flags, nativeProgram, parameters, null, runUnit);
	}
	
	@Override
	public Object getOfObject() {
		return programInstance;
	}

	@Override
	public String getCobolName() {
		return nativeProgram;
	}	
	
	@Override
	public String getFullCobolName() {
		return nativeProgram;
	}

	/**
	 * Two nulls are equal; otherwise both getOfObject results must be non-null, or both null,
	 * before the full COBOL names decide. Names are compared with String.equals, so case matters.
	 */
	public boolean compare(IProcedurePointer pp1, IProcedurePointer pp2) {
			if (pp1 == null)
				return pp2 == null;
			if (pp2 == null)
				return false;
			Object object1 = pp1.getOfObject();
			Object object2 = pp2.getOfObject();
			if (object1 == null)
				return object2 == null;
			if (object2 == null)
				return object1 == null;
			return pp1.getFullCobolName().equals(pp2.getFullCobolName());
	}

	@Override
	public int compareTo(Object obj) {
			// Returns 0 for a match and 1 otherwise, never a negative value, so the result only
			// tells equality and gives no ordering. A name match here can still be unequal under
			// equals when the handles differ.
			if ((obj instanceof IProcedurePointer) && compare(this, (IProcedurePointer)obj))
				return 0;
			return 1;
	}
 
	public int compareTo(IProcedurePointer obj) {
			if (compare(this, obj))
				return 0;
			return 1;
	
	}
	
	@Override
	public boolean isStatic() {
		return true;
	}
	
	@Override
	public boolean isNative() {
		return true;
	}
	
	@Override
	public Class<?> getTargetClass() {
		return null; //There are no classes in Procedure pointers
	}
	
	@Override
	public int getHandle() {
		return handle;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the same two fields that equals checks, so equal pointers hash alike.
		result = prime * result + handle;
		result = prime * result + ((nativeProgram == null) ? 0 : nativeProgram.hashCode());
		return result;
	}
	
	/**
	 * Equal si:
	 * - Mismo objeto
	 * - Mismo handle y mismo nativeProgram
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null)  return false;
		if (getClass() != obj.getClass()) return false;
		NativeProcedurePointer other = (NativeProcedurePointer) obj;
		if (handle != other.handle) return false;
		if (nativeProgram == null) {
			if (other.nativeProgram != null) return false;
		} else if (!nativeProgram.equals(other.nativeProgram)) return false;
		return true;
	}
	
}
