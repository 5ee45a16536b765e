/*
 * Only "UTC", in any letter case, gives UTC; any other name gives LOCAL.
 */
package com.norberen.cobol.tracing;

public enum TraceTime
{
	LOCAL, UTC;
        
	public static TraceTime getTraceTime(String tdTime)
	{
		return tdTime.equalsIgnoreCase(UTC.name()) ? UTC : LOCAL;		
	}    
}
