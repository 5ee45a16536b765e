/*
 * Relays trace configuration changes to one ComponentTracer: a new TraceLevel is converted with
 * CTFTraceLevel.fromTraceLevel and written into the tracer's level field, and property changes
 * pass straight to its propertyChange.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.tracing.IChangeNotification;
import com.norberen.cobol.tracing.TraceLevel;

public class ComponentTraceNotification implements IChangeNotification
{
    private ComponentTracer tracer;
    
    public ComponentTraceNotification(ComponentTracer parent)
    {
        tracer = parent;
    }

    /**
     * Reports any other notification as equal, whatever its type.
     */
    public boolean equals(IChangeNotification other)
    {
    	return true;
    }

    public void levelChange(TraceLevel newLevel)
    {
    	tracer.level = CTFTraceLevel.fromTraceLevel(newLevel);
    }
    
    public void propertyChange(String propertyName, Object newValue)
    {
    	tracer.propertyChange(propertyName, newValue);
    }
}
