/*
 * Tracks native blocks allocated through a NativeMemoryAllocator for one run unit so they can be
 * freed one at a time or all at once. alloc records each pointer in a set, free accepts only
 * recorded pointers, and release frees whatever remains and empties the set so the pool can be
 * reused.
 */
package com.norberen.cobol.runtime.platform;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

import java.util.HashSet;

public class NativeReleasePool {

	NativeMemoryAllocator alloc = null;
	HashSet<CobolJniPointer> ptrs = null;

	private final RunUnit runUnit;

	public NativeReleasePool() {
		// Binds to the calling thread's current run unit, which may be null.
		this(RunUnit.getCurrentRunUnitOrNull());
	}

	public NativeReleasePool(RunUnit runUnit) {
		this(runUnit, new NativeMemoryAllocator(runUnit));
	}

	public NativeReleasePool(RunUnit runUnit, NativeMemoryAllocator allocator) {
		this.runUnit = runUnit;
		this.alloc = allocator;
		this.ptrs = new HashSet<>();
	}

	public CobolJniPointer alloc(int size) {
		CobolJniPointer ptr = null;

		ptr = this.alloc.alloc(this.runUnit, size);

		this.ptrs.add(ptr);

		return ptr;
	}

	/**
	 * Rejects pointers not recorded here, including ones already freed, with error 200. The
	 * pointer leaves the set before the allocator frees it, so an exception from the allocator
	 * does not leave it tracked.
	 */
	public void free(CobolJniPointer ptr) {
		if (!this.ptrs.contains(ptr))
			throw new COBOLRuntimeException(this.runUnit, 200, "Pointer isn't stored in this release pool");

		this.ptrs.remove(ptr);

		this.alloc.free(this.runUnit, ptr);
	}

	/**
	 * Frees every remaining pointer, then clears the set; pointers freed earlier through free are
	 * not freed again.
	 */
	public void release() {
		for (CobolJniPointer ptr : this.ptrs) {
			this.alloc.free(this.runUnit,  ptr);
		}
		this.ptrs.clear();
	}
}
