/*
 * Trace descriptor that adds a referenced data item to its base's id and event type.
 */
package com.norberen.cobol.tracing;

public class TraceDescriptor extends BaseTraceDescriptor
{
	public TraceReference data;

    public TraceDescriptor()
    {
    }

    public TraceDescriptor(int id, TracerEventType traceType, TraceReference value)
    {
    	super(id, traceType);
        data = value;
    }
    
}
