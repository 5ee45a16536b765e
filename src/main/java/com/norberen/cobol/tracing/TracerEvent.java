/*
 * A mutable record of one trace event. The constructor sets the level, flags, ids and data
 * descriptors. Time, thread, process, machine, command line, application, OS and component names
 * are public fields filled in later, for example by Tracer.output, before the event reaches
 * emitters.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.runtime.core.RunUnitInfo;

import java.util.GregorianCalendar;

public class TracerEvent
{
	public GregorianCalendar date;
	public int threadId;
	public int processId;
	public String machineName;
	public String commandLine;
	public String appName;
	public TraceLevel level;
	public int eventId;
	public int componentId;
	public BaseTraceDescriptor[] dataItems;
	public int flags;
	public int dataCount;
	public String componentName;
	public String osName;
	public RunUnitInfo runUnitInfo;

	public TracerEvent(int flags, TraceLevel level, int dataCount, int eventId, int componentId, BaseTraceDescriptor[] dataItems, RunUnitInfo runUnitInfo)
	{
		this.flags = flags;
		this.level = level;
		this.dataCount = dataCount;
		this.eventId = eventId;
		this.componentId = componentId;
		this.dataItems = dataItems;
		this.runUnitInfo = runUnitInfo;
	}		

	/**
	 * Builds a new event for the given tracer with that tracer's id and name, and sets dataCount
	 * to the descriptor array length. It copies this event's system fields and shares its date
	 * object rather than cloning it, so an existing event can act as a template.
	 */
	public TracerEvent CreateTracerEvent(ITracer tracer, int flags, TraceLevel level, int eventID, TraceDescriptor[] traceDiscriptors)
	{
		TracerEvent tracerEvent = new TracerEvent(flags, level, traceDiscriptors.length, eventID, tracer.id(), traceDiscriptors, null);
		tracerEvent.appName = appName;
		tracerEvent.commandLine = commandLine;
		tracerEvent.date = date;
		tracerEvent.machineName = machineName;
		tracerEvent.osName = osName;
		tracerEvent.processId = processId;
		tracerEvent.threadId = threadId;
		tracerEvent.runUnitInfo = runUnitInfo;
		tracerEvent.componentName = tracer.name();
		return  tracerEvent;
	}
}
