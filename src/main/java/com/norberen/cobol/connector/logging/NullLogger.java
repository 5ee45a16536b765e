/*
 * Discards every message. Each level check returns false, and every write method has an empty
 * body, including the extra two-argument forms that take a Throwable.
 */
package com.norberen.cobol.connector.logging;

/**
 * <p><b>General Description:</b></p>
 * A logger that discards all messages.
 */
public class NullLogger extends RALogger{

    private boolean trace;
    
    /**
     * The name is not stored, so every instance behaves identically.
     */
    public NullLogger(String name){
        
        
    }
    
    
    
    /**
     * Returning false lets callers that guard on the isXxxEnabled checks skip building their
     * messages.
     */
    public boolean isDebugEnabled() {
        
        return false;
    }

    public void debug(Object obj) {
        
    }

    public boolean isInfoEnabled() {
        
        return false;
    }

    public void info(Object obj) {
        
    }

    public boolean isWarnEnabled() {
       
        return false;
    }

    public void warn(Object obj) {
       
        
    }

    public boolean isErrorEnabled() {
        
        return false;
    }

    public void error(Object obj) {
       
    }

    public boolean isFatalEnabled() {
        
        return false;
    }

    public void fatal(String line) {
    }

    public void fatal(Object obj) {
        
    }

    public void error(String line) {
    }

    public void warn(String line) {
    }

    public void info(String line) {
    }

    public void debug(String line) {
    }

    public void error(Object obj, Throwable t) {
    }

    public void warn(Object obj, Throwable t) {
    }

    public void info(Object obj, Throwable t) {
    }

    public void debug(Object obj, Throwable t) {
    }

    public void fatal(Object obj, Throwable t) {
    }

    /**
     * The flag is recorded but never read, so it has no effect on this logger.
     */
    public void setTrace(boolean b) 
    {
        trace = b;
    }
    
    
    
	
}
