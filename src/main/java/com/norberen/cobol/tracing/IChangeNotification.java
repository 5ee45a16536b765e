/*
 * Callback that receives a tracer's level changes and its property changes, by name and value.
 */
package com.norberen.cobol.tracing;

public interface IChangeNotification
{
	public void levelChange(TraceLevel level);
    public void propertyChange(String propertyName, Object propertyValue);
    public boolean equals(IChangeNotification cn);
}
