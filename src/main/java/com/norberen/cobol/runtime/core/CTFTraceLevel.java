package com.norberen.cobol.runtime.core;

import com.norberen.cobol.tracing.TraceLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies which cobr trace levels to use. They can be set to On or Off via what is passed to the CTFTraceSwitch constructor, or
 * the value property of a CTFTraceSwitch instance.
 */
public enum CTFTraceLevel {

	/**
	 * Represents a debug string (level 0).
	 */
	 Debug(0),

	/**
	 * Represents an informational string (level 1).
	 */
	 Info(1),

	/**
	 * Represents a warning string (level 2).
	 */
	 Warning(2),

	/**
	 * Represents an error string (level 3).
	 */
	 Error(3),

	/**
	 * Represents a fatal error string (level 4).
	 */
	 Fatal(4),

	/**
	 * Represents no string to be displayed (highest level).
	 */
	 None(Integer.MAX_VALUE);

	public final int value;

	/**
	 * A Map that associates a log level given as a string to a <code>CTFTraceLevel</code> instance.
	 */
	private static Map<String, CTFTraceLevel> stringToTraceLevelMap;

	/**
	 * A Map that associates a log level given as an Integer to a <code>CTFTraceLevel</code> instance.
	 */
	private static Map<Integer, CTFTraceLevel> integerToTraceLevelMap;

	CTFTraceLevel(int value) {
		this.value = value;
		// Enum constants are constructed before any other static initialisers run. The maps
		// therefore have no initialisers and are created lazily here, because an initialiser would
		// replace the maps after these entries were added.
		addToMap(this);
	}

	/**
	 * Gets the Integer value of a trace level.
	 *
	 * @return The Integer value of a trace level.
	 */
	public int value() {
		return value;
	}

	/**
	 * Used to determine if this CTFTraceLevel is set on given a level.
	 *
	 * @param level Trace level.
	 * @return True if this level is a 1 after an bitwise AND of <code>level</code> with this <code>CTFTraceLevel</code>'s value else returns false.
	 */
	public boolean isSetOn(int level) {
		// The levels are ordinals, not distinct bits. isSetOn(2) is true for Warning, Error (3 &
		// 2) and None, and false for Debug, Info and Fatal. Debug (0) is never set.
		return (level & this.value()) != 0;
	}

	/**
	 * Converts a cobrra trace level to corresponding <code>CTFTraceLevel</code>.
	 *
	 * @param traceLevel Specifies a cobrra trace level.
	 * @return The corresponding CTFTraceLevel instance from the enum.
	 */
	public static CTFTraceLevel fromTraceLevel(TraceLevel traceLevel) {
		// Any TraceLevel not listed below maps to None.
		CTFTraceLevel retVal = CTFTraceLevel.None;
		switch (traceLevel) {
			case DEBUG:
				retVal = CTFTraceLevel.Debug;
				break;
			case INFO:
				retVal = CTFTraceLevel.Info;
				break;
			case WARN:
				retVal = CTFTraceLevel.Warning;
				break;
			case ERROR:
				retVal = CTFTraceLevel.Error;
				break;
			case FATAL:
				retVal = CTFTraceLevel.Fatal;
				break;
			default:
				break;
		}
		return retVal;
	}

	/**
	 * Converts an integer trace level to the corresponding <code>CTFTraceLevel</code>.
	 *
	 * @param traceLevel Specifies an integer trace level.
	 * @return The corresponding CTFTraceLevel instance from the enum.
	 */
	public static CTFTraceLevel getTraceLevel(int traceLevel) {
		// Only the six values 0 to 4 and Integer.MAX_VALUE are present. Any other value, e.g. 5,
		// throws.
		CTFTraceLevel level = integerToTraceLevelMap.get(traceLevel);
		if (level == null) {
			throw new RuntimeException("CTF Trace Level no. " + traceLevel + " doesn't exist!");
		}
		return level;
	}

	private static void addToMap(CTFTraceLevel traceLevel) {
		String key = traceLevel.name();
		initialiseMap();
		stringToTraceLevelMap.put(key, traceLevel);
		integerToTraceLevelMap.put(traceLevel.value(), traceLevel);
	}

	private static void initialiseMap() {
		if (stringToTraceLevelMap == null) {
			// The capacity of 6 matches the six constants.
			stringToTraceLevelMap = new HashMap<String, CTFTraceLevel>(6);
		}
		if (integerToTraceLevelMap == null) {
			integerToTraceLevelMap = new HashMap<Integer, CTFTraceLevel>(6);
		}
	}
}
