/*
 * Ordered trace severities from NONE (-1) through DEBUG (0) to FATAL (4). Each constant adds
 * itself to a name map and a number map while it is being built, so getTraceLevel can find a level
 * by either. fromCTFTraceLevel maps the runtime core's levels onto these constants.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.runtime.core.CTFTraceLevel;

import java.util.HashMap;
import java.util.Map;

public enum TraceLevel
{
	NONE(-1),
	DEBUG(0),
	INFO(1),
	WARN(2),
	ERROR(3),
	FATAL(4);

	private TraceLevel(int v)
	{
		_value = v;
		// This runs while each constant is constructed, so every constant is in both maps before
		// any outside lookup can run.
		addToMap(this);
	}

	private int _value;
	public int value() {return _value;}
	public boolean isSetOn(int flags) {return (_value & flags) != 0;}

	/**
	 * These maps have no initializers because an initializer would run after the constants are
	 * built and replace the maps they filled.
	 */
	private static Map<String, TraceLevel> stringToTraceLevelMap;
	private static Map<Integer, TraceLevel> integerToTraceLevelMap;
	public static TraceLevel getTraceLevel(String traceLevelName)
	{
		// The name is upper-cased first, so "warn" finds WARN; an unknown name throws
		// RuntimeException.
		TraceLevel ret = stringToTraceLevelMap.get(traceLevelName.toUpperCase());
		if (ret == null)
		{
			throw new RuntimeException("Trace Level \"" + traceLevelName + "\" doesn't exist!");
		}
		else
		{
			return ret;
		}
	}

	public static String getTraceLevelName(TraceLevel traceLevel)
	{
		return traceLevel.name();
	}

	private static void addToMap(TraceLevel traceLevel)
	{
		String name = traceLevel.name();
		initialiseMap();
		stringToTraceLevelMap.put(name, traceLevel);
		integerToTraceLevelMap.put(traceLevel.value(), traceLevel);
	}

	// called from the enum constructors, so values() is not yet available here
	private static void initialiseMap()
	{
		if (stringToTraceLevelMap == null)
		{
			stringToTraceLevelMap = new HashMap<>(6);
		}
		if (integerToTraceLevelMap == null)
		{
			integerToTraceLevelMap = new HashMap<>(6);
		}
	}

	public static TraceLevel fromCTFTraceLevel(CTFTraceLevel ctfTrLevel)
	{
		TraceLevel ret = NONE;
		switch (ctfTrLevel)
	    {
	    case Debug:
	    	ret = DEBUG;
	        break;
	    case Info:
	    	ret = INFO;
	        break;
	    case Warning:
	    	ret = WARN;
	        break;
	    case Error:
	    	ret = ERROR;
	        break;
	    case Fatal:
	    	ret = FATAL;
	    	break;
	    case None:
	    	ret = NONE;
	    	break;
	    }
		
		return ret;		
	}	

	public static TraceLevel getTraceLevel(int traceLevelInt)
	{
		// For example, 2 gives WARN and -1 gives NONE, while 5 throws.
		TraceLevel ret = integerToTraceLevelMap.get(traceLevelInt);
		if (ret == null)
		{
			throw new RuntimeException("Trace Level no. " + traceLevelInt + " doesn't exist!");
		}
		else
		{
			return ret;
		}
	}	

}
