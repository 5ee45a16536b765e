package com.norberen.cics.connector.logging;

/**
 * <p>
 * Adapter class for making logging look the same regardless of the
 * underlying logging implementation.
 * </p>
 * 
 */
public abstract class RALogger {

	/**
	 * Is debugging enabled
	 * 
	 * @return true or false
	 */
	public abstract boolean isDebugEnabled();

	/**
	 * Log a debug message
	 * 
	 * @param message
	 *            to log
	 */
	public abstract void debug(String message);

	/**
	 * Log a debug object
	 * 
	 * @param obj
	 *            to log
	 */
	public abstract void debug(Object obj);

	/**
	 * Is information enabled
	 * 
	 * @return true or false
	 */
	public abstract boolean isInfoEnabled();

	/**
	 * Log a message
	 * 
	 * @param message message to log
	 */
	public abstract void info(String message);

	/**
	 * Log a object
	 * 
	 * @param obj object to log
	 */
	public abstract void info(Object obj);

	/**
	 * Is warning enabled
	 * 
	 * @return true or false
	 */
	public abstract boolean isWarnEnabled();

	/**
	 * Log a message
	 * 
	 * @param message
	 *            to log
	 */
	public abstract void warn(String message);

	/**
	 * Log a object
	 * 
	 * @param obj
	 *            to log
	 */
	public abstract void warn(Object obj);

	/**
	 * Is error enabled
	 * 
	 * @return true or false
	 */
	public abstract boolean isErrorEnabled();

	/**
	 * Log a error message
	 * 
	 * @param message
	 *            message to log
	 */
	public abstract void error(String message);

	/**
	 * Log an object
	 * 
	 * @param obj
	 *            object to log
	 */
	public abstract void error(Object obj);

	/**
	 * Is fatal enabled
	 * 
	 * @return true or false
	 */
	public abstract boolean isFatalEnabled();

	/**
	 * Log a message
	 * 
	 * @param message
	 *            to log
	 */
	public abstract void fatal(String message);

	/**
	 * Log a object
	 * 
	 * @param obj
	 *            to log
	 */
	public abstract void fatal(Object obj);

	/**
	 * 
	 * Set the logger trace value
	 * 
	 * @param trace
	 *            value for logger
	 */
	public abstract void setTrace(boolean trace);
	
}
