/*
 * Maps the connector's log levels onto a java.util.logging Logger looked up by name in the
 * constructor: debug to FINE, info to INFO, warn to WARNING, and error and fatal to SEVERE. Each
 * logging method first calls its is*Enabled check, and every check starts with a static flag
 * shared by all instances, so once a lookup throws, nothing more is logged.
 */
package com.norberen.cics.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger adapter backed by java.util.logging. Debug, info, error and fatal follow the
 * underlying logger's effective level; warn counts as enabled only when the logger's level is
 * exactly WARNING.
 */
public class J2SELogger extends RALogger {
	
	/**
	 * Only ever changes from true to false, and it is shared by all instances: after one failed
	 * lookup, no later J2SELogger calls Logger.getLogger again.
	 */
	private static boolean loggingAvailable=true;

	private boolean trace;
	private final Logger log;
	
	/**
	 * Construct a new logger.
	 * 
	 * @param name the name for the logger, perhaps com.etc.classname. 
	 */
	protected J2SELogger(String name){
		if (loggingAvailable){
			Logger myLog = null;
			try{
				myLog = Logger.getLogger(name);
			} catch (Throwable t) {
				// log stays null in this case, and every is*Enabled method tests this flag before
				// touching log, so the null is never dereferenced.
				loggingAvailable=false;
			}
			this.log=myLog;
		} else {
			this.log=null;
		}
	}

	public boolean isDebugEnabled() {
		// The effective level is used, inherited from the parent loggers when none is set.
		return loggingAvailable && log.isLoggable(Level.FINE);
	}
	
	public void debug(Object obj) {
		if(isDebugEnabled()){
			// A Throwable is logged by its message only, without its stack trace, and a String is
			// logged as is. Any other type produces no record.
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.FINE,t.getMessage());
			}
	
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.FINE,s);
			}
		}
	}

	public void debug(String message) {
		if(isDebugEnabled()){
			log.log(Level.FINE,message);
		}
	}
	
	public boolean isInfoEnabled() {
		return loggingAvailable && log.isLoggable(Level.INFO);
	}
	
	public void info(Object obj) {
		if(isInfoEnabled()){
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.INFO,t.getMessage());
			}
	
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.INFO,s);
			}
		}
	}

	public void info(String message) {
		if(isInfoEnabled()){
			log.log(Level.INFO,message);
		}
	}

	public boolean isWarnEnabled() {
		// getLevel returns only a level set on this logger itself, not one inherited from a
		// parent. Warnings therefore count as enabled only when this logger's level is exactly
		// WARNING: with the level set to INFO, or left unset, this returns false.
		return loggingAvailable && log.getLevel()==Level.WARNING;
	}
	
	public void warn(Object obj) {
		if(isWarnEnabled()){
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.WARNING,t.getMessage());
			}
	
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.WARNING,s);
			}
		}
	}

	public void warn(String message) {
		if(isWarnEnabled()){
			log.log(Level.WARNING,message);
		}
	}
	
	public boolean isErrorEnabled() {
		return loggingAvailable && log.isLoggable(Level.SEVERE);
	}
	
	public void error(Object obj) {
		if(isErrorEnabled()){
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.SEVERE,t.getMessage());
			}
	
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.SEVERE,s);
			}
		}
	}

	public void error(String message) {
		if(isErrorEnabled()){
			log.log(Level.SEVERE,message);
		}
	}

	/**
	 * Fatal tests SEVERE just as error does, so the two are always enabled together.
	 */
	public boolean isFatalEnabled() {
		return loggingAvailable && log.isLoggable(Level.SEVERE);
	}
	
	public void fatal(Object obj) {
		if(isFatalEnabled()){
			if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				log.log(Level.SEVERE,t.getMessage());
			}
	
			if (obj instanceof String) {
				String s = (String) obj;
				log.log(Level.SEVERE,s);
			}
		}
	}

	public void fatal(String message) {
		if(isFatalEnabled()){
			log.log(Level.SEVERE,message);
		}
	}

	public void setTrace(boolean t){
		this.trace = t;
	}
	
}
