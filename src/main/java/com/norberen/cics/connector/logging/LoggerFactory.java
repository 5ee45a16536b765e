package com.norberen.cics.connector.logging;

/**
 * Utility factory class for providing loggers.
 * 
 * This class creates a suitable logger and keeps the code that does that 
 * separate from the logging code itself. 
 */
public class LoggerFactory {

	/**
	 * Obtains a logging implementation. Currently this is always a
	 * {@link SystemOutLogger}.
	 * 
	 * @param className
	 *            the class name to use in any log messages
	 * @param trace
	 *            not used
	 * 
	 * @return a new logger
	 */
	public static RALogger getLogger(String className, boolean trace) {
		// Both arguments are ignored and each call returns a new instance with trace false.
		// Nothing prints until setTrace(true) is called on that instance.
		return new SystemOutLogger();
	}

	/**
	 * Obtains a logging implementation for the given class, named after its
	 * fully qualified class name.
	 *
	 * @param className
	 *            the class to use in any log messages
	 * @param trace
	 *            not used
	 *
	 * @return a new logger
	 */
	public static RALogger getLogger(Class className, boolean trace) {
		// className must not be null, because getName() is called on it directly.
		return getLogger(className.getName(), trace);
	}
}
