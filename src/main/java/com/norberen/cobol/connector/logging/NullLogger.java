package com.norberen.cobol.connector.logging;

/**
 * <p><b>General Description:</b></p>
 * A logger that discards all messages.
 */
public class NullLogger extends RALogger{

    private boolean trace;
    
    /**
     * The name is ignored and no state is kept, so instances are interchangeable.
     */
    public NullLogger(String name){
        
        
    }
    
    
    
    /**
     * Every level check returns false, so callers that guard with isXEnabled skip building their
     * messages.
     */
    public boolean isDebugEnabled() {
        
        return false;
    }

    public void debug(Object arg0) {
        
    }

    public boolean isInfoEnabled() {
        
        return false;
    }

    public void info(Object arg0) {
        
    }

    public boolean isWarnEnabled() {
       
        return false;
    }

    public void warn(Object arg0) {
       
        
    }

    public boolean isErrorEnabled() {
        
        return false;
    }

    public void error(Object arg0) {
       
    }

    public boolean isFatalEnabled() {
        
        return false;
    }

    public void fatal(String line) {
    }

    public void fatal(Object arg0) {
        
    }

    public void error(String line) {
    }

    public void warn(String line) {
    }

    public void info(String line) {
    }

    public void debug(String line) {
    }

    /**
     * These (Object, Throwable) overloads are not declared in RALogger. They can only be reached
     * through a NullLogger reference.
     */
    public void error(Object arg0, Throwable arg1) {
    }

    public void warn(Object arg0, Throwable arg1) {
    }

    public void info(Object arg0, Throwable arg1) {
    }

    public void debug(Object arg0, Throwable arg1) {
    }

    public void fatal(Object arg0, Throwable arg1) {
    }

    public void setTrace(boolean b) 
    {
        trace = b;
    }
    
    
    
	
}
