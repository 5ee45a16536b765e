/*
 * Connects one runtime component to consolidated tracing. Init looks up the "MF.RTS" tracer,
 * passes each named integer property to the subclass hook applyProperty, records the tracer's
 * level and registers a change notification. writeEvent turns an optional sub-event and loosely
 * typed arguments into trace descriptors and outputs one TracerEvent per call. The tracer and
 * emitter lookups share the consolidatedTracing field, which stays null until Init runs.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;
import com.norberen.cobol.tracing.BaseTraceDescriptor;
import com.norberen.cobol.tracing.ConsolidatedTracing;
import com.norberen.cobol.tracing.IChangeNotification;
import com.norberen.cobol.tracing.ITracer;
import com.norberen.cobol.tracing.TraceDescriptor;
import com.norberen.cobol.tracing.TraceException;
import com.norberen.cobol.tracing.TraceLevel;
import com.norberen.cobol.tracing.TraceNameException;
import com.norberen.cobol.tracing.TracePointer;
import com.norberen.cobol.tracing.TracePointerDescriptor;
import com.norberen.cobol.tracing.TraceReference;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.TracerEventControl;
import com.norberen.cobol.tracing.TracerEventType;
import com.norberen.cobol.tracing.emitters.IEmitter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public abstract class ComponentTracer {
	/**
	 * Names of integer tracer properties; a name's position in this array is the index passed to
	 * applyProperty.
	 */
	protected String[] properties;
	protected String component;
	protected ITracer inTracer;
	protected RunUnit runUnit;
	/**
	 * Stays None unless Init finds the tracer; it is then taken from the tracer's level after all
	 * properties are applied.
	 */
	public CTFTraceLevel level = CTFTraceLevel.None;
	protected IChangeNotification callback;
	/**
	 * Sentinel meaning that no sub-event descriptor is added, so Integer.MAX_VALUE itself can
	 * never be traced as a sub-event.
	 */
	public static final int NoSubevent = Integer.MAX_VALUE;
	protected ConsolidatedTracing consolidatedTracing = null;
	/**
	 * Set only in Init, after the exit handler is registered.
	 */
	protected boolean removeShutdownHandler = false;
	protected final ILockingAbstraction check_initLock;
	
	/**
	 * Tracing is set up only if consolidated tracing is already active. Otherwise inTracer stays
	 * null and writeEvent does nothing.
	 */
	public ComponentTracer(RunUnit runUnit, String component, String[] properties) {
		// Assigned before anything else because the field is final and must be set on every
		// construction path.
		this.check_initLock = RuntimePlatform.getReentrantLock(runUnit);
		this.runUnit = runUnit;
		this.properties = properties;
		this.component = component;
		// When tracing is inactive, consolidatedTracing also stays null, so getTracer and
		// getEmitter return null.
		if (ConsolidatedTracing.isActive())
			Init(runUnit);
	}
	
	protected void Init(RunUnit runUnit, String component, String[] properties) {
		this.properties = properties;
		this.component = component;
		Init(runUnit);
	}
	
	/**
	 * If there is no "MF.RTS" tracer, the early return also skips registering the shutdown
	 * handler.
	 */
	protected void Init(RunUnit runUnit) {
		// Each call creates a fresh ConsolidatedTracing and replaces any earlier instance.
		consolidatedTracing = new ConsolidatedTracing();

		// A TraceNameException from any step in this block is swallowed, which leaves the fields
		// set so far, and execution still reaches the shutdown registration.
		try{
			// Resetting the level first keeps it at None when the lookup finds nothing on a
			// repeated Init.
			level = CTFTraceLevel.None;
			this.inTracer = this.getTracer("MF.RTS");
			if (this.inTracer == null)
			{
				return;
			}
			// One holder is reused for every property; it is read only when getIntegerProperty
			// returns true.
			intRef value = new intRef(0);
			// The array index is what applyProperty receives, so subclasses depend on the order of
			// properties. A TraceException on one property does not stop the rest.
			for (int i = 0; i < properties.length; i++)
				try {
					if (this.inTracer.getIntegerProperty(this.properties[i], value))
						applyProperty(i, value.value);
				} catch (TraceException e2) { }
			this.level = CTFTraceLevel.fromTraceLevel(this.inTracer.level());
			// Registered only after the initial properties and level are applied.
			this.callback = new ComponentTraceNotification(this);
			this.inTracer.addNotification(this.callback);
		}
		catch (TraceNameException e1) { }
		
		// Only register the exit handler outside a session
		if(!runUnit.isSession()) {
			Global.addShutdownHandler(this.consolidatedTracing.getExitHandler(), 70);
			this.removeShutdownHandler = true;
		}
	}

	public ITracer getTracer(String name) {
		// Returns null when Init has not run.
		return consolidatedTracing == null ? null : consolidatedTracing.getITracer(name);
	}
	
	public ITracer getTracer(int id) {
		return consolidatedTracing == null ? null : consolidatedTracing.getITracer(id);
	}
	
	public IEmitter getEmitter(String name) {
		return consolidatedTracing == null ? null : consolidatedTracing.getIEmitter(name);
	}
	
	private void applyConfiguration(String[] configuration) {
		if (consolidatedTracing != null) {
			consolidatedTracing.applyConfiguration(configuration);
		}
	}
	
	private String[] getConfiguration() {
		return consolidatedTracing == null ? null : consolidatedTracing.getConfiguration();
	}
	
	/**
	 * Receives an index into properties and the integer value read from the tracer for that name.
	 */
	protected abstract void applyProperty(int property, int value);
	
	/**
	 * Matches case-insensitively and applies only the first matching property.
	 */
	public void propertyChange(String propertyName, Object newValue) {
		// newValue is not used; the value is read again from inTracer, so this relies on Init
		// having set the tracer.
		for (int i = 0; i < this.properties.length; i++) {
			if (this.properties[i].compareToIgnoreCase(propertyName) == 0) {
				intRef value = new intRef(0);
				if (this.inTracer.getIntegerProperty(propertyName, value))
					applyProperty(i, value.value);
				break;
			}
		}
	}
	
	/**
	 * One parameter gives "[1 parameter]"; any other count, including 0, gives the plural.
	 */
	private String methodInfoToTraceString(java.lang.reflect.Method mi) {
		StringBuilder sb = new StringBuilder();
		Class<?> declaringType = mi.getDeclaringClass();
		sb.append(mi.getName());
		// Appended only for a named package. For example, a non-native method run with two
		// parameters in the default package gives "run[2 parameters]".
		if (declaringType.getPackage() != null && declaringType.getPackage().getName() != null && declaringType.getPackage().getName().length() > 0) {
			sb.append(" (in namespace");
			sb.append(declaringType.getPackage().getName());
			sb.append(")");
		}
		// Native methods are marked "[unmanaged]" before the parameter count.
		if ((mi.getModifiers() & Modifier.NATIVE) != 0)
			sb.append("[unmanaged]");
		int numParams = mi.getParameterTypes().length;
		sb.append("[" + numParams + " parameter");
		if (numParams != 1)
			sb.append("s");
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * A sub-event other than NoSubevent becomes the first parameter. For example, two args plus a
	 * sub-event give three descriptors. Byte and Short are widened into 4-byte Comp5, Integer is
	 * 4-byte signed, and Long is 8-byte signed.
	 */
	public void writeEvent(int eventId, int subEvent, CTFTraceLevel level, Object... args) {
		if (this.inTracer == null) return;
		TracerEventControl control = TracerEventControl.None;
		BaseTraceDescriptor[] descriptors = null;
		// A null varargs array counts as zero arguments.
		int paramCount = (args == null) ? 0 : args.length;
		if (subEvent != NoSubevent) paramCount++;
		if (paramCount != 0) {
			descriptors = new BaseTraceDescriptor[paramCount];
			int paramNumber = 0;
			// The sub-event always takes slot 0 as a 4-byte Comp5.
			if (subEvent != NoSubevent) descriptors[paramNumber++] = new TraceDescriptor(4, TracerEventType.Comp5, new TraceReference(subEvent));
			if (args != null)
				for (int i = 0; i < args.length; i++) {
					// A Boolean becomes the text "true" or "false", and its declared length is the
					// character count.
					if (args[i] instanceof Boolean) {
						CodePage codePage = this.runUnit.currentCodePage;
						String s = ((Boolean)args[i]).toString();
						descriptors[paramNumber] = new TraceDescriptor(s.length(), TracerEventType.Text, new TraceReference(s, codePage));
					}
					else if (args[i] instanceof Byte) {
						byte b = (byte)args[i];
						descriptors[paramNumber] = new TraceDescriptor(4, TracerEventType.Comp5, new TraceReference(b));
					}
					else if (args[i] instanceof Short) {
						short s = (short)args[i];
						descriptors[paramNumber] = new TraceDescriptor(4, TracerEventType.Comp5, new TraceReference(s));
					}
					else if (args[i] instanceof Integer) {
						int intArg = (int)args[i];
						descriptors[paramNumber] = new TraceDescriptor(4, TracerEventType.SignedC5, new TraceReference(intArg));
					}
					else if (args[i] instanceof Long) {
						long l = (long)args[i];
						descriptors[paramNumber] = new TraceDescriptor(8, TracerEventType.SignedC5, new TraceReference(l));
					}
					else if (args[i] instanceof String) {
						CodePage codePage = this.runUnit.currentCodePage;
						String s = (String)args[i];
						// The declared length is the byte count in the run unit's code page, not
						// the char count.
						descriptors[paramNumber] = new TraceDescriptor(codePage.getByteCount(s), TracerEventType.Text, new TraceReference(s, codePage));
					}
					else if (args[i] instanceof Reference) {
						Reference reference = (Reference)args[i];
						// Pointer width follows the program's bitness: 8 bytes for 64-bit,
						// otherwise 4.
						int size = this.runUnit.is64bitProgram() ? 8 : 4;
						//address is used purely for printing out in traces
						long address = reference.value(this.runUnit);
						descriptors[paramNumber] = new TracePointerDescriptor(size, TracerEventType.Pointer, new TracePointer(address, size));
					}
					else if (args[i] instanceof java.lang.reflect.Method) {
						CodePage codePage = this.runUnit.currentCodePage;
						String s = methodInfoToTraceString((java.lang.reflect.Method)args[i]);
						descriptors[paramNumber] = new TraceDescriptor(codePage.getByteCount(s), TracerEventType.Text, new TraceReference(s, codePage));
					}
					else if (args[i] instanceof RTSTraceBinaryData) {
						RTSTraceBinaryData binaryWithOffset = (RTSTraceBinaryData)args[i];
						// The data starts at reference.index plus offset within the shared byte
						// array and runs for the given length.
						descriptors[paramNumber] = new TraceDescriptor(binaryWithOffset.length, TracerEventType.Binary, new TraceReference(binaryWithOffset.reference.bytes, (binaryWithOffset.reference.index + binaryWithOffset.offset)));
					}
					else if (args[i] == null) {
						int size = this.runUnit.is64bitProgram() ? 8 : 4;
						descriptors[paramNumber] = new TracePointerDescriptor(size, TracerEventType.Pointer, new TracePointer(0, size));
					}
					else {
						// Any other type is traced as text built from its toString.
						CodePage codePage = this.runUnit.currentCodePage;
						String s = "Unknown arg type : " + args[i];
						descriptors[paramNumber] = new TraceDescriptor(codePage.getByteCount(s), TracerEventType.Text, new TraceReference(s, codePage));
					}
					// Advances once per argument, so after the optional sub-event slot each
					// descriptor sits in its argument's order.
					paramNumber++;
				}
		}
		// descriptors is null when paramCount is zero, and control is always None here.
		TracerEvent event = new TracerEvent(control.value(), TraceLevel.fromCTFTraceLevel(level), paramCount, eventId, this.inTracer.id(), descriptors, this.runUnit.ruInfo);
		this.inTracer.output(event);
	}
}
