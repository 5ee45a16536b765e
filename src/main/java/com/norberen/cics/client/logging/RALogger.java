package com.norberen.cics.client.logging;

/**
 *  This package houses logging rather than using a specific logging
 *  package the RALogger acts as a generic interface to the actual
 *  implementation.
 *
 *  This way we are not dependant on a particular logging API
 */

public abstract class RALogger {

	/**
	 * Each implementation decides both the check and the output. J2SELogger repeats the check
	 * inside each call, so callers may skip the guard.
	 */
	public abstract boolean isDebugEnabled();
	public abstract void debug( Object message );

	public abstract boolean isInfoEnabled();
	public abstract void info( Object message );

	public abstract boolean isWarnEnabled();
	public abstract void warn( Object message );

	public abstract boolean isErrorEnabled();
	public abstract void error( Object message );

	public abstract boolean isFatalEnabled();
	public abstract void fatal( Object message );

}
