/*
 * Maps the connector's log levels onto a java.util.logging Logger looked up by name at
 * construction: debug to FINE, info to INFO, warn to WARNING, and error and fatal to SEVERE. Every
 * is*Enabled check uses isLoggable, so the logger's effective level, inherited from its parents
 * when unset, decides what is written. A static flag shared by all instances turns every check
 * false once a lookup has thrown, and instances created after that hold no logger.
 */
package com.norberen.cics.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Logger adapter backed by java.util.logging, using the logger's
 * isLoggable checks to decide whether a level is enabled.
 * </p>
 */
public class JULLogger extends RALogger {

	/**
	 * Only ever set to false. Every check reads it, so a single failed lookup also silences
	 * instances created earlier.
	 */
	private static boolean loggingAvailable = true;

	private boolean trace;
	private final Logger log;

	/**
	 * Construct a new logger.
	 * 
	 * @param name
	 *            the name for the logger, perhaps com.etc.classname.
	 */
	protected JULLogger(String name) {
		if (loggingAvailable) {
			Logger myLog = null;
			try {
				myLog = Logger.getLogger(name);
			} catch (Throwable t) {
				// log is left null here, and the flag test ahead of each isLoggable call keeps
				// that null from being used.
				loggingAvailable = false;
			}
			this.log = myLog;
		} else {
			this.log = null;
		}
	}

	public boolean isDebugEnabled() {
		return loggingAvailable && log.isLoggable(Level.FINE);
	}

	/** Objects are not logged at debug level. */
	public void debug(Object message) {
	}

	public void debug(String message) {
		if (isDebugEnabled()) {
			log.log(Level.FINE, message);
		}
	}
	
	/**
	 * The message-and-Throwable overloads pass the Throwable into the record, so its stack trace
	 * is kept. The Object overloads log only getMessage().
	 */
	public void debug(String message, Throwable t) {
		if (isDebugEnabled()) {
			log.log(Level.FINE, message, t);
		}
	}

	public boolean isInfoEnabled() {
		return loggingAvailable && log.isLoggable(Level.INFO);
	}
	
	public void info(Object obj) {
		if (isInfoEnabled()) {
			// Only Throwable and String are handled. A Throwable contributes just its message, and
			// any other type is dropped without a record.
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.INFO, t.getMessage());
			}
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.INFO, s);
			}
			
		}
	}

	public void info(String message) {
		if (isInfoEnabled()) {
			log.log(Level.INFO, message);
		}
	}
	
	public void info(String message, Throwable t) {
		if (isInfoEnabled()) {
			log.log(Level.INFO, message, t);
		}
	}
	
	public boolean isWarnEnabled() {
		// This test follows the effective level, so with the level at INFO, warnings are written.
		return loggingAvailable && log.isLoggable(Level.WARNING);
	}
	
	public void warn(Object obj) {
		if (isWarnEnabled()) {
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.WARNING, t.getMessage());
			}
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.WARNING, s);
			}
		}
	}

	public void warn(String message) {
		if (isWarnEnabled()) {
			log.log(Level.WARNING, message);
		}
	}
	
	public void warn(String message, Throwable t) {
		if (isWarnEnabled()) {
			log.log(Level.WARNING, message, t);
		}
	}

	public boolean isErrorEnabled() {
		return loggingAvailable && log.isLoggable(Level.SEVERE);
	}
	
	public void error(Object obj) {
		if (isErrorEnabled()) {
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.SEVERE, t.getMessage());
			}

			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.SEVERE, s);
			}
		}
	}

	public void error(String message) {
		if (isErrorEnabled()) {
			log.log(Level.SEVERE, message);
		}
	}

	public void error(String message, Throwable t) {
		if (isErrorEnabled()) {
			log.log(Level.SEVERE, message, t);
		}
	}
	
	/**
	 * Uses the same SEVERE test as isErrorEnabled, so error and fatal are enabled and disabled
	 * together.
	 */
	public boolean isFatalEnabled() {
		return loggingAvailable && log.isLoggable(Level.SEVERE);
	}
	
	public void fatal(Object obj) {
		if (isFatalEnabled()) {
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.SEVERE, t.getMessage());
			}
			
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.SEVERE, s);
			}
		}
	}

	public void fatal(String message) {
		if (isFatalEnabled()) {
			log.log(Level.SEVERE, message);
		}
	}

	public void fatal(String message, Throwable t) {
		if (isFatalEnabled()) {
			log.log(Level.SEVERE, message, t);
		}
	}
	
	public void setTrace(boolean t) {
		this.trace = t;
		
	}
	
}
