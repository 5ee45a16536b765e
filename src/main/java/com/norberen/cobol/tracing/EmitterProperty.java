/*
 * One property value, held as a String or an Integer, with isInteger saying which. The typed
 * accessors throw TraceFormatException when asked for the other type. knownProperty marks values
 * whose type the setters keep.
 */
package com.norberen.cobol.tracing;

public class EmitterProperty {
	public Object value;
	public boolean knownProperty;
	public boolean isInteger;
	
	public EmitterProperty(String val, boolean known) {
		value = val;
		knownProperty = known;
		isInteger = false;
	}
	
	public EmitterProperty(int val, boolean known) {
		value = val;
		knownProperty = known;
		isInteger = true;
	}
	
	public EmitterProperty(String val) {
		value = val;
		knownProperty = false;
		isInteger = false;
	}

	public EmitterProperty(int val) {
		value = val;
		knownProperty = false;
		isInteger = true;
	}
	
	public String string() {
		if (!isInteger) {
			return (String)value;
		}
		
		throw new TraceFormatException();
	}
	
	public int integer() throws TraceFormatException {
		if (isInteger) {
			return (Integer)value;
		}
		
		throw new TraceFormatException();
	}
	
	@Override
	public String toString() {
		return string();
	}
}
