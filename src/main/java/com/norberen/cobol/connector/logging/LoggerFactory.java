package com.norberen.cobol.connector.logging;

/**
 * <p><b>General Description:</b></p>
 * LoggerFactory is responsible for returning the Logger implementation,
 * which is always a SystemOutLogger.
 */
public class LoggerFactory {
	
	/**
	 *  Creates a logger for the specified name.
	 * 
	 * @param name the logger context name (ignored)
	 * @param log4jMode ignored
	 *
	 * @return RALogger instance
	 */
    public static RALogger getLogger(String name, boolean log4jMode)
    {
    	// Every call returns a new SystemOutLogger with trace off, so it prints nothing until
    	// setTrace(true) is called on that instance. The name and log4jMode do not affect the
    	// result.
    	return new SystemOutLogger();
    }
	
    /**
     * Returns a logger for the given class name.
     * @param cls the class whose name is used
     * @param log4jMode ignored
     * @return RALogger instance
     */
    public static RALogger getLogger(Class cls, boolean log4jMode){
    	
        // cls must not be null, because getName() is called before delegating.
        return getLogger(cls.getName(),log4jMode);
    }
}
