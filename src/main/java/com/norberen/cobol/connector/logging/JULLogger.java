package com.norberen.cobol.connector.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p><b>General Description:</b></p>
 * The JULLogger uses the java.util.logging framework.
 */
public class JULLogger extends RALogger
{
	/**
	 * This flag is static and shared by every instance. After one failed lookup, all instances
	 * report every level as disabled and hold a null log.
	 */
	private static boolean loggingAvailable = true;
    
    private boolean trace;
    
    private final Logger log;
    
    /**
	 * Protected constructor.
	 */
    protected JULLogger(String name)
    {
    	if(loggingAvailable)
    	{
    		Logger l = null;
            
            try
            {
			
                l = Logger.getLogger(name);
			
            } catch (Throwable ignore){
			
                // Recording the failure for the whole class makes later constructors skip the
                // lookup entirely.
                loggingAvailable = false;
			
            }    
            
            log = l;
    	}
    	else 
    	{
    		log = null;
    	}
    }

    /**  
	 * Indicates if debug level messages are enabled.
	 * @return boolean.
	 */  
    public boolean isDebugEnabled() 
    {
        // isLoggable uses the effective level, inherited from parent loggers when none is set
        // here. For example, FINE passes when the threshold is FINE or lower. The flag is tested
        // first so a null log is never used.
        return (loggingAvailable && (log.isLoggable(Level.FINE)));
    }

    
    /**  
	 * Logs specified text as debug message.
	 * @param msg the message
	 */ 
    public void debug(String msg) 
    {
        if (isDebugEnabled())
        {
            log.log(Level.FINE, msg);
        }
    }
    
    /**  
	 * Logs specified text and throwable as debug message.
	 * @param msg the message
	 * @param t the throwable
	 */ 
    public void debug(String msg, Throwable t) 
    {
        if (isDebugEnabled())
        {
            // The throwable goes to java.util.logging itself, so handlers receive its stack trace.
            // The Object overloads below log only getMessage().
            log.log(Level.FINE, msg, t);
        }
    }
    
    /**  
	 * Indicates if info level messages are enabled.
	 * @return boolean.
	 */  
    public boolean isInfoEnabled() 
    {
        return (loggingAvailable && (log.isLoggable(Level.INFO)));
    }

	
    /**  
	 * Logs specified text as info message.
	 * @param msg the message
	 */ 
    public void info(String msg) 
    {
        if (isInfoEnabled()) 
        {
            log.log(Level.INFO, msg);
        }
    }
    
	/**  
	 * Logs specified text and throwable as info message.
	 * @param msg the message
	 * @param t the throwable
	 */ 
    public void info(String msg, Throwable t) 
    {
        if (isInfoEnabled()) 
        {
            log.log(Level.INFO, msg, t);
        }
    }
    
    /**  
	 * Indicates if warn level messages are enabled.
	 * @return boolean.
	 */ 

    public boolean isWarnEnabled() 
    {
        return (loggingAvailable && (log.isLoggable(Level.WARNING)));
    }

    /**  
	 * Logs specified text as warn message.
	 * @param msg the message
	 */
    public void warn(String msg) 
    {
        if (isWarnEnabled()) 
        {
            log.log(Level.WARNING, msg);
        }
    }
    
    
    /**  
	 * Logs specified text and throwable as warn message.
	 * @param msg the message
	 * @param t the throwable
	 */
    public void warn(String msg, Throwable t) 
    {
        if (isWarnEnabled())
        {
            log.log(Level.WARNING, msg, t);
        }
    }

    /**  
	 * Indicates if error level messages are enabled.
	 * @return boolean.
	 */ 

    public boolean isErrorEnabled() 
    {
        // Error and fatal both map to SEVERE, so isErrorEnabled and isFatalEnabled always agree.
        return (loggingAvailable && (log.isLoggable(Level.SEVERE)));
    }

    /**  
	 * Logs specified text as error message.
	 * @param msg the message
	 */
    public void error(String msg) 
    {
        if (isErrorEnabled()) 
        {
            log.log(Level.SEVERE, msg);
        }
    }
    
    /**  
	 * Logs specified text and throwable as error message.
	 * @param msg the message
	 * @param t the throwable
	 */
    public void error(String msg, Throwable t) 
    {
        if (isErrorEnabled())
        {
            log.log(Level.SEVERE, msg, t);
        }
    }

    /**  
	 * Indicates if fatal level messages are enabled.
	 * @return boolean.
	 */
    public boolean isFatalEnabled() 
    {
        return (loggingAvailable && (log.isLoggable(Level.SEVERE)));
    }

	
	/**  
	 * Logs specified text as fatal message.
	 * @param msg the message
	 */
    public void fatal(String msg) 
    {
        if (isFatalEnabled()) 
        {
            log.log(Level.SEVERE, msg);
        }
    }

	
	/**  
	 * Logs specified text and throwable as fatal message.
	 * @param msg the message
	 * @param t the throwable
	 */
    public void fatal(String msg, Throwable t) 
    {
        if (isFatalEnabled())
        {
            log.log(Level.SEVERE, msg, t);
        }
    }

    public void setTrace(boolean b) 
    {
        trace = b;
    }

	// Object debug messages are ignored.
	@Override
	public void debug(Object obj) 
	{
		
	}

	/**
	 * Only Throwable and String arguments are logged; any other object is silently dropped. A
	 * Throwable contributes only its message, not its stack trace.
	 */
	@Override
	public void info(Object obj) 
	{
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

	@Override
	public void warn(Object obj) 
	{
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

	@Override
	public void error(Object obj) 
	{
		if(isErrorEnabled()){
            
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
            
                log.log(Level.SEVERE,t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.SEVERE, s);
            
            }
        }
	}

	@Override
	public void fatal(Object obj) 
	{
		if(isFatalEnabled()){
            
            if(obj instanceof Throwable){
                
                Throwable t = (Throwable)obj;
            
                log.log(Level.SEVERE,t.getMessage());
            
            }
            
            if(obj instanceof String){
                
                String s = (String)obj;
                
                log.log(Level.SEVERE, s);
            
            }
        }
	}

    
}
