package com.norberen.cics.client.logging;

/**
 *  This package houses logging rather than using a specific logging
 *  package the RALogger acts as a generic interface to the actual
 *  implementation.
 *
 *  This way we are not dependant on a particular logging API
 */

public class J2SELogger extends RALogger {

	/**
	 * Static, so once getLogger throws, every later J2SELogger gets a null log.
	 */
	private static boolean loggingAvailable = true;

	private final java.util.logging.Logger         log;

	protected J2SELogger(String name) {
		if (loggingAvailable) {
			java.util.logging.Logger myLog = null;

			try {
				myLog = java.util.logging.Logger.getLogger(name);
			} catch (Throwable t) {
				loggingAvailable = false;
			}
			log = myLog;
		} else {
			log = null;
		}
	}

	public boolean isDebugEnabled() {
		// A level counts if the logger, by its own or an inherited level, would log messages at it.
		return loggingAvailable && log.isLoggable(java.util.logging.Level.FINE);
	}
	public void debug(Object message) {
		if (isDebugEnabled() ) {
			// The message is converted to its String form.
			log.log(java.util.logging.Level.FINE, String.valueOf(message));
		}
	}

	public boolean isInfoEnabled() {
		return loggingAvailable && log.isLoggable(java.util.logging.Level.INFO);
	}
	public void info(Object message) {
		if (isInfoEnabled() ) {
			log.log(java.util.logging.Level.INFO, String.valueOf(message));
		}
	}

	public boolean isWarnEnabled() {
		return loggingAvailable && log.isLoggable(java.util.logging.Level.WARNING);
	}
	public void warn(Object message) {
		if (isWarnEnabled() ) {
			log.log(java.util.logging.Level.WARNING, String.valueOf(message));
		}
	}

	public boolean isErrorEnabled() {
		return loggingAvailable && log.isLoggable(java.util.logging.Level.SEVERE);
	}
	public void error(Object message) {
		if (isErrorEnabled() ) {
			log.log(java.util.logging.Level.SEVERE, String.valueOf(message));
		}
	}

	public boolean isFatalEnabled() {
		// Fatal and error share SEVERE, so both are enabled together.
		return loggingAvailable && log.isLoggable(java.util.logging.Level.SEVERE);
	}
	public void fatal(Object message) {
		if (isFatalEnabled() ) {
			log.log(java.util.logging.Level.SEVERE, String.valueOf(message));
		}
	}

}
