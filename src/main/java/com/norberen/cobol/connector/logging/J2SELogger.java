/*
 * Maps the RALogger levels onto a java.util.logging Logger looked up by name in the constructor:
 * debug goes to FINE, info to INFO, warn to WARNING, and both error and fatal to SEVERE. Each
 * isXxxEnabled asks that Logger whether it would record the matching level, and each write method
 * checks that before logging. If the lookup ever throws, a class-wide flag turns logging off for
 * that instance and for every instance built afterwards.
 */
package com.norberen.cobol.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p><b>General Description:</b></p>
 *
 * The J2SELogger implementation
 * uses the Java SDK logging framework.
 */
public class J2SELogger extends RALogger{
	
    /**
     * Static and shared by all instances. Once a failed lookup sets it to false, nothing sets it
     * back, so later constructors skip the lookup and store a null log.
     */
    private static boolean loggingAvailable = true;
    
    private boolean trace;
    
    /**
     * Null whenever the lookup was skipped or failed. The level checks test loggingAvailable
     * first, so in that case this field is not dereferenced.
     */
    private final Logger log;
	
	/**
	 * Protected constructor.
	 */
    protected J2SELogger(String name){
		
        if(loggingAvailable){
			
            Logger l = null;
            
			// Any Throwable, including Errors, is swallowed here, and the cleared flag is the only
			// record of the failure.
			try{
				
                l = Logger.getLogger(name);
			
            } catch (Throwable ignore){
			
                loggingAvailable = false;
			
            }
            
            log = l;
		
        } else {
            
            log = null;
        
        }
		
    }
	
	// See RALogger for param and return descriptions.
	
    public boolean isDebugEnabled(){
		
        // loggingAvailable is tested first, so a null log is never dereferenced. The check
        // uses the effective level of this logger, inherited from its parents when none is set.
        return (loggingAvailable && log.isLoggable(Level.FINE));
	
    }

    /**
     * For a Throwable only its message is logged, without the stack trace. An object that is
     * neither a Throwable nor a String is dropped without output. Example: debug(new
     * IOException("x")) with FINE enabled logs "x".
     */
    public void debug(Object obj) {
	
        if(isDebugEnabled()){
            
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
                
                log.log(Level.FINE,t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.FINE, s);
            
            }
        }
	}
	
    /**
     * The String overload skips the type checks and passes the line straight to the Logger.
     */
    public void debug(String line){

        if(isDebugEnabled()) {
            log.log(Level.FINE, line);
        }
    }
	
    public boolean isInfoEnabled(){
			
        return (loggingAvailable && log.isLoggable(Level.INFO));
	
    }
	
    public void info(Object obj) {
	
        if(isInfoEnabled()){
            
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
            
                log.log(Level.INFO,t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.INFO, s);
            }
        }
	}
	
    public void info(String line){

        if(isInfoEnabled()) {
            log.log(Level.INFO, line);
        }
    }
	
    public boolean isWarnEnabled(){
        
        return (loggingAvailable && log.isLoggable(Level.WARNING));
	
    }
	
    public void warn(Object obj) {
	
        if(isWarnEnabled()){
            
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
                
                log.log(Level.WARNING,t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.WARNING, s);
            
            }
        }
	}
	
    public void warn(String line){

        if(isWarnEnabled()) {
            log.log(Level.WARNING, line);
        }
    }
	
    /**
     * Error maps to SEVERE, the highest standard JUL level, so it stays enabled unless the
     * logger's level is set to OFF.
     */
    public boolean isErrorEnabled(){
			
        return (loggingAvailable && log.isLoggable(Level.SEVERE));
	
    }
	
    public void error(Object obj) {
	
        if(isErrorEnabled()){
            
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
                
                log.log(Level.SEVERE, t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.SEVERE, s);
            
            }
        }
	}
	
    public void error(String line){

        if(isErrorEnabled()) {
            log.log(Level.SEVERE, line);
        }
    }
	
    /**
     * Uses the same SEVERE level as isErrorEnabled, so fatal and error are always enabled or
     * disabled together.
     */
    public boolean isFatalEnabled(){
        
        return (loggingAvailable && log.isLoggable(Level.SEVERE));
	
    }
	
    /**
     * Behaves the same as error(Object): both write at SEVERE, so log output cannot tell them
     * apart.
     */
    public void fatal(Object obj) {
	
        if(isFatalEnabled()){
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
                
                log.log(Level.SEVERE, t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.SEVERE, s);
            
            }
        }
	}
	
    public void fatal(String line){

        if(isFatalEnabled()) {
        	
            log.log(Level.SEVERE, line);
        
        }
    }

    /**
     * Only stores the flag. No logging method in this class reads it, so tracing does not change
     * what this logger writes.
     */
    public void setTrace(boolean b) 
    {
        trace = b;
    }


}
