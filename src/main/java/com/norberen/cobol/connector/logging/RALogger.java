package com.norberen.cobol.connector.logging;

/**
 * <p><b>General Description:</b></p>
 * This is the default place to put the wrapper methods which will call whichever
 * logging mechanisms are being used.
 */
public abstract class RALogger {

 
	/**
	 * Returns true if debug level messages are enabled.
	 * @return boolean Debug level enabled
	 */
	public abstract boolean isDebugEnabled();
	
	/**
	 * Logs debug message.
	 * @param line The message
	 */
	public abstract void debug(String line);
	
	/**
	 * Logs debug message.
	 * @param obj The message
	 */
	public abstract void debug(Object obj);


	/**
	 * Returns true if info level messages are enabled.
	 * @return boolean Info level enabled
	 */
	public abstract boolean isInfoEnabled(); 
	
	/**
	 * Logs info message.
	 * @param line The message
	 */
	public abstract void info(String line);
	
	/**
	 * Logs info message.
	 * @param obj The message
	 */
	public abstract void info(Object obj);


	/**
	 * Returns true if warn level messages are enabled.
	 * @return boolean Warn level enabled
	 */
	public abstract boolean isWarnEnabled(); 
	
	/**
	 * Logs warn message.
	 * @param line The message
	 */	
	public abstract void warn(String line);
	
	/**
	 * Logs warn message.
	 * @param obj The message
	 */	
	public abstract void warn(Object obj);


	/**
	 * Returns true if error level messages are enabled.
	 * @return boolean Error level enabled
	 */
	public abstract boolean isErrorEnabled();
	
	/**
	 * Logs error message.
	 * @param line The message
	 */	
	public abstract void error(String line);
	
	/**
	 * Logs error message.
	 * @param obj The message
	 */	
	public abstract void error(Object obj);


	/**
	 * Returns true if fatal level messages are enabled.
	 * @return boolean Fatal level enabled
	 */
	public abstract boolean isFatalEnabled();
	
	/**
	 * Logs fatal message.
	 * @param line The message
	 */	
	public abstract void fatal(String line);
	
	/**
	 * Logs fatal message.
	 * @param obj The message
	 */	
	public abstract void fatal(Object obj);
	
	
	/**
	 * Sets whether tracing is enabled.
	 * @param trace true to enable tracing
	 */	
	public abstract void setTrace(boolean trace);
	
	
	
}
