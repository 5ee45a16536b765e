/*
 * Wraps java.util.Properties, loaded from a system class-loader resource, an InputStream or a
 * given Properties object, with static factories for context class-loader resources and disk files
 * that return null when the source is missing. Typed getters come in two forms: without a default
 * they throw RuntimeException when the key is absent, and with a default they return it. Booleans
 * accept 1, 0, true or false, and longs are read with Long.decode. Any other value throws
 * RuntimeException naming the property.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.COBOLRuntimeException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

public class CobolProperties {

	/**
	 * When built from a Properties object, this is that same object, so later changes to it are
	 * seen here.
	 */
	Properties props;

    // Numeric forms of a boolean value
	private static final String TRUE_NUM  = "1";
	private static final String FALSE_NUM = "0";
    // Textual forms of a boolean value
	private static final String TRUE_STRING  = "true";
	private static final String FALSE_STRING = "false";
	
	// Read properties into CobolProperties from given resource name
	public CobolProperties(String resourceName) {
	    
		props = new Properties();
	    // Uses the system class loader, while getPropertiesFromResource uses the thread's context
	    // class loader.
	    InputStream fis = ClassLoader.getSystemResourceAsStream(resourceName);
	    if (fis == null)
	        throw new RuntimeException("Error - Resource '"+resourceName+"' does not exist!");
	    
	    try {
			// The stream is opened here, so it is closed here once loading ends.
			props.load(fis);
		} catch (IOException e) {
	        throw new RuntimeException("Error - Cannot read properties from resource '"+resourceName+"'!");
		} finally {
			// Runs after both success and failure. A failure to close is ignored so that it cannot
			// replace a load error.
			try { fis.close(); } catch (IOException e) { }
		}

	}

	// Read properties from given InputStream
	public CobolProperties(InputStream fis) {
		props = new Properties();
	    if (fis == null)
	        throw new RuntimeException("Error - You must use a non-null InputStream!");
	    
	    try {
			// The caller owns this stream, and this constructor never closes it.
			props.load(fis);
		} catch (IOException e) {
	        throw new RuntimeException("Error - Cannot read properties from InputStream!");
		}

	}

	// Create CobolProperties from given Properties
	public CobolProperties(Properties inProps) {
	    props = inProps;
	}
	
	// Get a string property
	public String getStringProperty(String name) {
	    String retval = props.getProperty(name);
	    if (retval == null)
	        throw new RuntimeException("Error - Cannot find property '"+name+"'!");
	    
	    return retval;
	}
	
	// Get a string property with default value
	public String getStringProperty(String name, String defaultValue) {
	    // Properties.getProperty returns defaultValue only when the key is absent. It does not
	    // trim the value or check its format.
	    return props.getProperty(name, defaultValue);
	}
	
	// get a boolean property
	public boolean getBooleanProperty(String name) {
	    String value = props.getProperty(name);    
	    if (value == null)
	        throw new RuntimeException("Error - Cannot find property '"+name+"'!");

	    // Missing keys throw before decoding, so decodeBooleanString always gets a non-null value.
	    return decodeBooleanString(name, value);
	}
	
	public boolean getBooleanProperty(String name, boolean defaultValue) {
	    String value = props.getProperty(name);    
	    if (value == null)
	        return defaultValue;

	    return decodeBooleanString(name, value);
	}
	
	// get a long property
	public long getLongProperty(String name) {
	    String value = props.getProperty(name);    
	    if (value == null)
	        throw new RuntimeException("Error - Cannot find property '"+name+"'!");

		return decodeLongString(name, value);
	}
	
	// get a long property with a default value
	public long getLongProperty(String name, long defaultValue) {
	    String value = props.getProperty(name);    
	    if (value == null)
	        return defaultValue;

		// A present but malformed value still throws, even though a default was given.
		return decodeLongString(name, value);
	}
	
    public Set<String> stringPropertyNames() {
        return props.stringPropertyNames();
    }
    
    // Get a property from the given resource location
    public static CobolProperties getPropertiesFromResource(String location) {
        // A missing resource yields null properties
        InputStream fis = Thread.currentThread().getContextClassLoader().getResourceAsStream(location);
        // A missing resource gives a null stream and so null properties. The close below is then
        // skipped.
        CobolProperties props = getPropertiesFromInputStream(fis);
        try { if (props != null) fis.close(); } catch (IOException e) {
            // A close failure is raised as runtime error 200 against the current run unit, or the
            // default one if there is none.
            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, e);
        }
        
        return props;
    }
    
    // Get a property from a file on disk
    public static CobolProperties getPropertiesFromFile(String filename) {
    	InputStream inStream = null;
    	try {
			// FileNotFoundException is turned into a null stream, so the method returns null
			// instead of failing.
			inStream = new FileInputStream(filename);
		} catch (FileNotFoundException e1) {
			// A missing file yields null properties
			inStream = null;
		}
		CobolProperties props;
		try {
			props = getPropertiesFromInputStream(inStream);
		} catch (RuntimeException e) {
			// If loading fails, the stream is closed quietly and the original exception is
			// rethrown.
			try { if (inStream != null) inStream.close(); } catch (IOException e2) { }
			throw e;
		}
        if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
	            throw new COBOLRuntimeException(RunUnit.getCurrentRunUnitOrDefault(), 200, e);
			}
        }
        return props;
    }
    
    public static CobolProperties getPropertiesFromInputStream(InputStream inStream) {
        CobolProperties props = null;
        
        // A null stream gives null, not an exception.
        if (inStream != null) 
            props = new CobolProperties(inStream);
        
        return props;
    }

    private boolean decodeBooleanString(String name, String value) {
        // The value is trimmed first, and only the text forms ignore case: " TRUE " gives true, "
        // 0 " gives false, and "yes" throws.
        if (TRUE_NUM.equals(value.trim()) 
            || TRUE_STRING.equals(value.trim().toLowerCase())) {
            return true;
        } else if (FALSE_NUM.equals(value.trim()) 
                   || FALSE_STRING.equals(value.trim().toLowerCase())) {
            return false;
        } else {
            throw new RuntimeException("Error - The property '"+name+"' has value '"+value+"' which does not encode a boolean");
        }
    }

    private long decodeLongString(String name, String value) {
        long retval = 0;
        try {
            // Long.decode accepts a sign and hex or octal prefixes: " 0x1F " gives 31 and "010"
            // gives 8. Out-of-range input such as "9223372036854775808" throws
            // NumberFormatException, which is rethrown as RuntimeException.
            retval = Long.decode(value.trim()).longValue();
        } catch (NumberFormatException ex) {
            throw new RuntimeException("Error - The property '"+name+"' has value '"+value+"' which does not encode a long");            
        }
        return retval;
    }
}
