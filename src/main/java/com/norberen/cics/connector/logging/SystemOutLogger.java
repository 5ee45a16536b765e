package com.norberen.cics.connector.logging;

/**
 * <p>
 * Logger that writes messages to System.out when trace is set.
 * </p>
 * 
 */
public class SystemOutLogger extends RALogger {


	/**
	 * Defaults to false, so a new instance prints nothing until setTrace(true) is called, except
	 * through fatal(String).
	 */
	private boolean trace;
	
	/**
	 *  Is debug enabled 
	 *  @return true or false 
	 **/	
	public boolean isDebugEnabled(){
		// Always true whatever trace is set to. Output is actually gated by the trace check inside
		// each log method, so callers who guard with this check still build their message.
		return true;
	}
	
	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void debug(String message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			// Every line carries this prefix with no space after the colon. For example, the
			// message "start" prints as "* RESOURCE ADAPTER :start".
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}
	
	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void debug(Object message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			// append(Object) goes through String.valueOf. A null message prints as "null" and
			// other objects print via toString().
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}
	
	/**
	 * Is InfoEnabled enabled
	 * @return true or false 
	 */
	public boolean isInfoEnabled(){
		return true;
	}
	
	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void info(String message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}

	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void info(Object message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}	

	/**
	 * Is warning enabled
	 * @return true or false 
	 */
	public boolean isWarnEnabled(){
		return true;
	}
	
	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void warn(String message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}

	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void warn(Object message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}

	/**
	 * Is error enabled
	 * @return true or false 
	 */
	public boolean isErrorEnabled(){
		return true;
	}

	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void error(Object message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}
	
	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void error(String message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}

	/**
	 * Is fatal enabled
	 * @return true or false 
	 */
	public boolean isFatalEnabled(){
		// Always true, so fatal(String) below is never suppressed.
		return true;
	}

	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void fatal(Object message) {
		if (trace){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}

	/** Log a message to System.out
	 * @param message string for logging
	 */
	public void fatal(String message) {
		// Unlike the other log methods, this one is not gated by trace. It prints even when trace
		// is false.
		if (this.isFatalEnabled()){
			StringBuffer sb = new StringBuffer(); 
			sb.append("* RESOURCE ADAPTER :");
			sb.append(message);
			System.out.println(sb.toString());
			sb = null;
		}
	}
	
	/**
	 * @param t boolean Sets the "trace" boolean
	 */
	public void setTrace(boolean t){
		this.trace = t;
	}
	
}
