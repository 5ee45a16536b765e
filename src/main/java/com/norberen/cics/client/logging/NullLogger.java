package com.norberen.cics.client.logging;

/**
 *  This package houses logging rather than using a specific logging
 *  package the RALogger acts as a generic interface to the actual
 *  implementation.
 *
 *  This way we are not dependant on a particular logging API
 */

public class NullLogger extends RALogger {

	/**
	 * The name is ignored: every check returns false and every message is discarded.
	 */
	public NullLogger(String name) {
	}

	public boolean isDebugEnabled() {
		return false;
	}
	public void debug( Object message ) {
	}
	/**
	 * These Throwable overloads are extra to RALogger and also do nothing.
	 */
	public void debug( Object message, Throwable t ) {
	}

	public boolean isInfoEnabled() {
		return false;
	}
	public void info( Object message ) {
	}
	public void info( Object message, Throwable t ) {
	}

	public boolean isWarnEnabled() {
		return false;
	}
	public void warn( Object message ) {
	}
	public void warn( Object message, Throwable t ) {
	}

	public boolean isErrorEnabled() {
		return false;
	}
	public void error( Object message ) {
	}
	public void error( Object message, Throwable t ) {
	}

	public boolean isFatalEnabled() {
		return false;
	}
	public void fatal( Object message ) {
	}
	public void fatal( Object message, Throwable t ) {
	}

}
