/*
 * Reads an environment variable, answering CLASSPATH from the JVM's class path property instead.
 * It can also strip all single and double quotes from the value and split it on the platform's
 * path separator.
 */
package com.norberen.dtools.common;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;

public class EnvironmentVariable {
    public static String getEnvironmentVariable(String envVar){
    	if (envVar.equals("CLASSPATH"))
    		return System.getProperty("java.class.path");
        return System.getenv(envVar);
    }
    
    public static String[] getEnvironmentList(String envVar) {
        String environmentList = getEnvironmentVariable(envVar);
        // An unset variable yields an empty array rather than null, so callers can iterate without
        // checking.
        if (environmentList == null)
            return new String[0];
        environmentList = environmentList.replaceAll("\"", ""); // get rid of double quotes
        environmentList = environmentList.replaceAll("'", ""); // get rid of single quotes

        String[] environment = null;
        if(ApplicationEnvironment.isWindows())
	        environment = environmentList.split(";");
        else 
	        environment = environmentList.split(":");
        return environment;
    }
}
