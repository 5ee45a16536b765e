package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

/**
 * A ThreadDataBlock contains a reference to data module state (or static)
 * data that applies to a specific thread, alongside a reference to the
 * run-unit thread instance that is using the data.
 */
public class ThreadDataBlock {
	/**
	 * The bitmask/enumerated type describing the items contained in the thread data block.
	 */
	public enum ThreadDataType {
		/** The thread data block is a block of static data for a thread. */
		STATIC(0),
		/** The thread data block is a block of program state data for a thread. */
		DYNAMIC(1);
		
		private int _value;
		
		private ThreadDataType(int value){ _value = value; }
		public int value(){ return _value; }
		
		/**
		 * This tests the value as a bit in the mask, so STATIC, with value 0, is never reported as
		 * set.
		 */
		public boolean isSetOn(int types){ return (types & this._value) != 0; }
	}
	
	private byte[] mem;
	private ThreadDataType typeFlags;
	private RunUnitThread thread;
	
	/** Creates a ThreadDataBlock from the specified byte array, types and thread instance. */
	public ThreadDataBlock(RunUnitThread thread,byte[] bytes, ThreadDataType typeFlags){
		// The array is stored without a copy, so the caller and the block share it.
		this.mem = bytes;
		this.typeFlags = typeFlags;
		this.thread = thread;
	}
	
	/** Creates a ThreadDataBlock from the bytes of the specified reference, types and thread instance. */
	public ThreadDataBlock(RunUnitThread thread,Reference ref, ThreadDataType typeFlags){
		// The reference's bytes array is shared, not copied, so writes through either one are seen
		// by the other.
		this.mem = ref.bytes;
		this.typeFlags = typeFlags;
		this.thread = thread;
	}

	/** The thread instance */
	public RunUnitThread getThread() {
		return thread;
	}

	/** The types of data in the data block */
	public ThreadDataType getTypeFlags() {
		return typeFlags;
	}

	/** The memory */
	public byte[] getMem() {
		return mem;
	}
}
