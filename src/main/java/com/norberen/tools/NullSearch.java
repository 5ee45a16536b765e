/*
 * Walks an array of values, writes to standard output a line for each null it finds, and descends
 * into CustomRecord values through their getParameters arrays. parseFields is the entry point and
 * labels each top-level value by its index. runThroughFields does the nested walk and builds
 * dotted labels such as "3.2" or "1[0].4" so that a nested null can be traced back to its
 * position. Reflection-related exceptions are caught only in parseFields, once for each record or
 * record element it descends into. Output goes to System.out, and exceptions are printed as stack
 * traces.
 */
package com.norberen.tools;

import com.norberen.cobol.lang.CustomRecord;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

public class NullSearch {
	enum Mode {
  	VERBOSE, NON_VERBOSE
  }
  
	public Mode searchMode=Mode.VERBOSE;

  // Reports null values among the given fields, descending into CustomRecord parameters.
  public void parseFields( Object[] fields)
  {
  	// A null array returns without output, and an empty array prints nothing because the loop
  	// never runs.
  	if( fields == null) return;

  	for( int i=0;  i<fields.length; i++)
  	{

  		// instanceof is false for null, so each type branch below only ever sees a non-null value,
  		// and the scalar branches print nothing.
  		if( fields[i] instanceof String) {
  			if( fields[i] == null ) {
  				System.out.println("String field " + i + " is null");
  			}
  		} 
  		else if( fields[i] instanceof String[]) {
  			if( fields[i] == null ) {
  				System.out.println("String[] field " + i + " is null");
  			}
  			// The cast cannot fail after the instanceof test; each element is checked, so {"a",
  			// null} at field 2 prints "String[] field 2 index 1 is null".
  			String[] value = (String[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("String[] field " + i + " index "+ j + " is null");
					}
  			}
  		}
  		else if( fields[i] instanceof Short) {
  			if( fields[i] == null ) {
  				System.out.println("Short field " + i + " is null");
  			}
  		}
  		else if( fields[i] instanceof Short[]) {
  			if( fields[i] == null ) {
  				System.out.println("Short[] field " + i + " is null");
  			}
  			Short[] value = (Short[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("Short[] field " + i + " index "+ j + " is null");
					}
  			}
  		}
  		else if( fields[i] instanceof short[]) {
  			if( fields[i] == null ) {
  				System.out.println("short[] field " + i + " is null");
  			}
  		}
  		else if( fields[i] instanceof Byte) {
  			if( fields[i] == null ) {
  				System.out.println("Byte field " + i + " is null");
  			}
  		}
  		else if( fields[i] instanceof Byte[]) {
  			if( fields[i] == null ) {
  				System.out.println("Byte[] field " + i + " is null");
  			}
  			Byte[] value = (Byte[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("Byte[] field " + i + " index "+ j + " is null");
					}
  			}
  		}
  		else if( fields[i] instanceof byte[]) {
  			if( fields[i] == null ) {
  				System.out.println("byte[] field " + i + " is null");
  			}
  		}
  		
  		else if( fields[i] instanceof Integer) {
  			if( fields[i] == null ) {
  				System.out.println("Integer field " + i + " is null");
  			}
  		}
  		else if( fields[i] instanceof Integer[]) {
  			if( fields[i] == null ) {
  				System.out.println("Integer[]" + i + " is null");
  			}
  			Integer[] value = (Integer[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("Integer[] field " + i + " index "+ j + " is null");
					}

  			}
  		}
  		else if( fields[i] instanceof int[]) {
  			if( fields[i] == null ) {
  				System.out.println("int[] field " + i + " is null");
  			}
  		}
  		else if( fields[i] instanceof BigDecimal) {
       	if( fields[i] == null ) {
   				System.out.println("BigDecimal field " + i + " is null");
      	}
  		}
      else if( fields[i] instanceof BigDecimal[]) {
  			if( fields[i] == null ) {
  				System.out.println("BigDecimal[] field " + i + " is null");
  			}
  			BigDecimal[] value = (BigDecimal[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("BigDecimal[] field " + i + " index "+ j + " is null");
					}
  			}
  		}	
      else if( fields[i] instanceof CustomRecord) {
        if( fields[i] == null) {
        	System.out.println("CustomRecord class " + i + ": "+ fields[i].getClass().getName() + " is null");       	
        }        
      	System.out.println("Field " + i + " is: " + fields[i].getClass().getName() );
      	// The top-level index becomes the label prefix, so parameter 2 of the record at field 3 is
      	// reported as "3.2".
      	String sub = Integer.toString(i);
      	// The catch blocks only cover this one record, so a failure anywhere beneath it prints a
      	// stack trace and the loop moves on to the next top-level field.
      	try {
  				runThroughFields(sub,((CustomRecord)fields[i]).getParameters());
  			} catch (NoSuchMethodException e) {
  				e.printStackTrace();
  			} catch (SecurityException e) {
  				e.printStackTrace();
  			} catch (IllegalAccessException e) {
  				e.printStackTrace();
  			} catch (IllegalArgumentException e) {
  				e.printStackTrace();
  			} catch (InvocationTargetException e) {
  				e.printStackTrace();
  			}
      }
      else if( fields[i] instanceof CustomRecord[]) {
        if( fields[i] == null) {
        	System.out.println("CustomRecord[] class " + i + ": "+ fields[i].getClass().getName() + " is null");       	
        }
      	System.out.println("Field " + i + " is: " + fields[i].getClass().getName() );
      	CustomRecord[] incData = (CustomRecord[])fields[i];
      	for( int j=0; j< incData.length ;j++) {
      		// The prefix combines the field index and the element index, so parameter 4 of element
      		// 0 in field 1 is labelled "1[0].4".
      		String pre = Integer.toString(i)+ "[" + Integer.toString(j) + "]";
      		// A null element is reported and skipped, because getParameters cannot be called on
      		// it.
      		if( incData[j] == null ) {
      			System.out.println("CustomRecord[] field " + i + " index "+ j + " is null");
      			continue;
      		}
        	
      		try {
    				runThroughFields(pre,incData[j].getParameters());
    			} catch (NoSuchMethodException e) {
    				e.printStackTrace();
    			} catch (SecurityException e) {
    				e.printStackTrace();
    			} catch (IllegalAccessException e) {
    				e.printStackTrace();
    			} catch (IllegalArgumentException e) {
    				e.printStackTrace();
    			} catch (InvocationTargetException e) {
    				e.printStackTrace();
    			}
      	}   
      } 
      else if( fields[i] == null) {
      	System.out.println("Field " + i + " is null");
  			}
  		else {
  			
    		// Any type not matched above, such as Long or char[], is named by class and not
    		// inspected further.
    		System.out.println("Field type not listed" + fields[i].getClass().getName());
  		}
      
  	}
  }
  
	/**
	 * Uses the same type checks as parseFields but labels values by their dotted path and declares
	 * the exceptions instead of catching them. An exception at any depth unwinds to the try block
	 * in parseFields and abandons the rest of that top-level record or record element.
	 */
	private void runThroughFields( String prefix, Object[] fields) throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {

  	// There is no null guard here, so the array passed in, which is the result of getParameters,
  	// must be non-null.
  	for( int i=0;  i<fields.length; i++)
  	{
  		// The label grows one segment per level: with prefix "3" and i = 2 it becomes "3.2", and
  		// its children become "3.2.0", "3.2.1" and so on.
  		String outLabel = prefix + "." + Integer.toString(i);

  		if( fields[i] instanceof String) {
  			if( fields[i] == null ) {
  				System.out.println("String field " + outLabel + " is null");
  			}
  		}
  		else if( fields[i] instanceof String[]) {
  			if( fields[i] == null ) {
  				System.out.println("String[] field " + outLabel + " is null");
  			}
  			String[] value = (String[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("String[] field " + outLabel + " index "+ j + " is null");
					}

  			}
  		}		else if( fields[i] instanceof Short) {
  			if( fields[i] == null ) {
  				System.out.println("Short field " + outLabel + " is null");
  			}
  		}
  		else if( fields[i] instanceof Short[]) {
  			if( fields[i] == null ) {
  				System.out.println("Short[] field " + outLabel + " is null");
  			}
  			Short[] value = (Short[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("Short[] field " + outLabel + " index "+ j + " is null");
					}
  			}
  		}
  		else if( fields[i] instanceof short[]) {
  			if( fields[i] == null ) {
  				System.out.println("short[] field " + outLabel + " is null");
  			}
  		}
  		else if( fields[i] instanceof Byte) {
  			if( fields[i] == null ) {
  				System.out.println("Byte field " + outLabel + " is null");
  			}
  		}
  		else if( fields[i] instanceof Byte[]) {
  			if( fields[i] == null ) {
  				System.out.println("Byte[] field " + outLabel + " is null");
  			}
  			Byte[] value = (Byte[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("Byte[] field " + outLabel + " index "+ j + " is null");
					}
  			}
  		}
  		else if( fields[i] instanceof byte[]) {
  			if( fields[i] == null ) {
  				System.out.println("byte[] field " + outLabel + " is null");
  			}
  		}
  		
  		else if( fields[i] instanceof Integer) {
  			if( fields[i] == null ) {
  				System.out.println("Integer field " + outLabel + " is null");
  			}
  		}
  		else if( fields[i] instanceof Integer[]) {
  			if( fields[i] == null ) {
  				System.out.println("Integer[]" + outLabel + " is null");
  			}
  			Integer[] value = (Integer[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("Integer[] field " + outLabel + " index "+ j + " is null");
					}
					
  			}
  		}
  		else if( fields[i] instanceof int[]) {
  			if( fields[i] == null ) {
  				System.out.println("int[] field " + outLabel + " is null");
  			}
  		}
  		else if( fields[i] instanceof BigDecimal) {
       	if( fields[i] == null ) {
   				System.out.println("BigDecimal field " + outLabel + " is null");
      	}
  		}
      else if( fields[i] instanceof BigDecimal[]) {
  			if( fields[i] == null ) {
  				System.out.println("BigDecimal[] field " + outLabel + " is null");
  			}
  			BigDecimal[] value = (BigDecimal[])fields[i];
  			for( int j=0; j<value.length; j++) {
					if( value[j] == null ) {
	  				System.out.println("BigDecimal[] field " + outLabel + " index "+ j + " is null");
					}
					
  			}
  		}	
      else if( fields[i] instanceof CustomRecord) {
        if( fields[i] == null) {
        	System.out.println("CustomRecord class " + outLabel + ": "+ fields[i].getClass().getName() + " is null");
        }
        
      	System.out.println("Field " + outLabel + " is: " + fields[i].getClass().getName() );

  			// Each nested record adds one level of recursion, with this value's label as the new
  			// prefix.
  			runThroughFields(outLabel,((CustomRecord)fields[i]).getParameters());
      }
      else if( fields[i] instanceof CustomRecord[]) {
        if( fields[i] == null) {
        	System.out.println("CustomRecord[] class " + outLabel + ": "+ fields[i].getClass().getName() + " is null");
        }
      	System.out.println("Field " + outLabel + " is: " + fields[i].getClass().getName() );
      	CustomRecord[] incData = (CustomRecord[])fields[i];
      	for( int j=0; j< incData.length ;j++) {
      		if( incData[j] == null ) {
      			System.out.println("CustomRecord[] field " + outLabel + " index "+ j + " is null");
      			continue;
      		}
      		// Element j gets the label "outLabel[j]", so element 1 of the record array at "3.2" is
      		// walked as "3.2[1]" and its first parameter is reported as "3.2[1].0".
      		runThroughFields(outLabel + "[" + j + "]",incData[j].getParameters());
      	}
      }
      else if( fields[i] == null) {
      	// As in parseFields, only a null value reaches this branch, since instanceof rejects null.
      	System.out.println("Field " + outLabel + " is null");
  			}
  		else {
  			
    		// Unmatched types are named here without their label, so the message does not say
    		// where in the tree the value sits.
    		System.out.println("Field type not listed" + fields[i].getClass().getName());
  		}
  	}
  }
}
