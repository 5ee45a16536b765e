/*
 * Bit flags kept in a tracer's flags; isSetOn tests one bit. For example, InheritDestinations
 * tested against 3 is true.
 */
package com.norberen.cobol.tracing;

public enum TraceControl
{
	None(0),
    InheritLevel(1),
    InheritDestinations(2),
    BinaryFileProcessed(4);

    private int _value;

    TraceControl(int Value)
    {
        this._value = Value;
    }

    public boolean isSetOn(int flags)
    {
        return ((flags & this._value) != 0);
    }

    public int value() 
    {
        return this._value;
    }
}
