/*
 * A trace descriptor that holds a TracePointer in a public field, alongside the base flags and
 * type.
 */
package com.norberen.cobol.tracing;

public class TracePointerDescriptor extends BaseTraceDescriptor {

	public TracePointer pointer;

	public TracePointerDescriptor(int flags, TracerEventType type, TracePointer pointer) {
		super(flags, type);
		this.pointer = pointer;
	}

}
