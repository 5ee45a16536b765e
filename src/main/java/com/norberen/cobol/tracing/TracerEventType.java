/*
 * Numbers the data types a trace descriptor may carry, from 0 to 7. Each constructor fills string
 * and integer lookup maps, which getTracerEventType uses to turn a stored number back into its
 * constant.
 */
package com.norberen.cobol.tracing;

import java.util.HashMap;
import java.util.Map;

//enumeration for TypeFlags
public enum TracerEventType
{
	Binary(0),
	Text(1),
	Pointer(2),
	Comp5(3),
	CompX(4),
	UTF8(5),
	SignedCX(6),
	SignedC5(7);

	TracerEventType(int value) 
	{
		_value = value;
		addToMap(this);
	}

	private int _value;
	public int value() {return _value;}
	public boolean isSetOn(int flags) {return (_value & flags) != 0;} 
	
	/**
	 * These maps have no initializers because an initializer would run after the constants are
	 * built and replace the maps they filled.
	 */
	private static Map<String, TracerEventType> stringToTracerEventTypeMap;
	private static Map<Integer, TracerEventType> integerToTracerEventTypeMap;
	public static synchronized TracerEventType getTracerEventType(int traceEventTypeInt)
	{
		// For example, 3 gives Comp5, and any number outside 0 to 7 throws RuntimeException.
		TracerEventType ret = integerToTracerEventTypeMap.get(traceEventTypeInt);
		if (ret == null)
		{
			throw new RuntimeException("Trace Event Type no. " + traceEventTypeInt + " doesn't exist!");
		}
		else
		{
			return ret;
		}
	}

	private static synchronized void addToMap(TracerEventType tracerEventType)
	{
		String name = tracerEventType.name();
		initialiseMap();
		stringToTracerEventTypeMap.put(name, tracerEventType);
		integerToTracerEventTypeMap.put(tracerEventType.value(), tracerEventType);
	}

	// called from the enum constructors, so values() is not yet available here
	private static synchronized void initialiseMap()
	{
		if (stringToTracerEventTypeMap == null)
		{
			// Both maps are created together, so checking only the string map is enough.
			stringToTracerEventTypeMap = new HashMap<String, TracerEventType>(6);
			integerToTracerEventTypeMap = new HashMap<Integer, TracerEventType>(6);			
		}
	}
	
}
