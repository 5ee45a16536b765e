/*
 * A named trace point with a level, flags, destination emitters, properties and change listeners.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.program.GenRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.tracing.emitters.IEmitter;

public interface ITracer
{
	public void level(TraceLevel value);
	public TraceLevel level();
	public void Time(TraceTime value);
	public String name();
	/**
	 * Flag bits are tested with TraceControl values such as InheritDestinations.
	 */
	public int flags();
	public void flags(int value);
	public int id();
	/**
	 * The reference argument receives the value, and the boolean result reports whether one was
	 * obtained.
	 */
	public boolean getStringProperty(String propertyName, GenRef<String> value);
	public boolean getIntegerProperty(String propertyName, intRef value);
	public void addDestination(IEmitter emitter);
	public void removeDestination(IEmitter emitter);
	public void output(TracerEvent traceEvent);
	public void setProperty(String propertyName, int value);
	public void setProperty(String propertyName, String value);
    public void addNotification(IChangeNotification cn);
    public void removeNotification(IChangeNotification cn);
}
