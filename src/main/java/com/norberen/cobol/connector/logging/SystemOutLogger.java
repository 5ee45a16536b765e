/*
 * Writes messages to standard output, each with the prefix "* RESOURCE ADAPTER :", and uses the
 * trace flag as the on/off switch. Every isXxxEnabled returns true whatever trace holds, so
 * guarded callers still build messages that may then be dropped. Every write method except
 * fatal(String) prints only while trace is true. Because trace starts false, only fatal(String)
 * prints anything until setTrace(true) is called.
 */
package com.norberen.cobol.connector.logging;

/**
 * <p><b>General Description:</b></p>
 * The SystemOutLogger is a simple logger that uses System.out to 
 * output trace and debug information.
 */
public class SystemOutLogger extends RALogger {
	
     /**
      * Defaults to false. It gates output in every write method except fatal(String).
      */
     private boolean trace;

     public SystemOutLogger(){
		
         //Do nothing here.
     }
    
     public boolean isDebugEnabled(){
		
        return true;
     }
	
     public void debug(Object obj) {
   
         // StringBuffer.append(Object) uses the object's toString, and a null obj prints as
         // "null". Example: debug(42) with trace on prints "* RESOURCE ADAPTER :42".
         if (trace){
             StringBuffer sb=new StringBuffer();
             sb.append("* RESOURCE ADAPTER :");
             sb.append(obj);
             System.out.println(sb.toString());
             sb=null;
         }


     }
	
     public boolean isInfoEnabled()
     {
         return true;
     }

     public void info(Object obj) {
	
        if (trace){	
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(obj);
			System.out.println(sb.toString());
			sb=null;
		}

     }
	
     public boolean isWarnEnabled(){
	
        return true;
     }
	
    public void warn(Object obj) {
	
        if (trace){
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(obj);
			System.out.println(sb.toString());
			sb=null;
		}			
	}
	
    public boolean isErrorEnabled(){
			
        return true;
    }
	
    public void error(Object obj) {

        if (trace){
        	StringBuffer sb=new StringBuffer();
        	sb.append("* RESOURCE ADAPTER :");
        	sb.append(obj);
        	System.out.println(sb.toString());
        	sb=null;
		}

	}
	
	/**
	 * A null line prints as "null" after the prefix, because StringBuffer.append(String) writes
	 * null that way.
	 */
	public void error(String line) { 
		if (trace){
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(line);
			System.out.println(sb.toString());
			sb=null;
		}
	}
 
    public boolean isFatalEnabled(){
	
        return true;
    }
	
    public void fatal(Object obj) {
	
        if (trace){
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(obj);
			System.out.println(sb.toString());
			sb=null;
        }
	}

	public void fatal(String line) {
        // isFatalEnabled always returns true, so fatal(String) prints even when trace is false,
        // unlike fatal(Object).
        if (isFatalEnabled()){
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(line);
			System.out.println(sb.toString());
			sb=null;
        }				
	}

	/**
	 * The change applies to every later call on this instance. Output from other instances depends
	 * only on their own flag.
	 */
	public void setTrace(boolean b) 
	{
		 trace = b;
	}
	
	/**
	 * Identical in effect to debug(Object) for a String argument, and also gated on trace.
	 */
	public void debug(String line) {
		   
        if (trace){
            StringBuffer sb=new StringBuffer();
            sb.append("* RESOURCE ADAPTER :");
            sb.append(line);
            System.out.println(sb.toString());
            sb=null;
        }       

    }
  
    public void info(String line) {
	
        if (trace){	
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(line);
			System.out.println(sb.toString());
			sb=null;
		}

     }
   
    public void warn(String line) {
	
        if (trace){
			StringBuffer sb=new StringBuffer();
			sb.append("* RESOURCE ADAPTER :");
			sb.append(line);
			System.out.println(sb.toString());
			sb=null;
		}			
	}
   
    
   
}
