/*
 * Keeps a Long as the bytes of its decimal text in the inherited FileData value and parses them
 * back with Long.decode.
 */
package com.norberen.es.internal.coherence.data;


public class Counter extends FileData
{

    public Counter()
    {
    }

    public Counter(Long value)
    {
        super(value.toString().getBytes());
    }

    public Long getLongValue()
    {
        return Long.decode(new String(this.getValue()));
    }

    public void setLongValue(Long value)
    {
        this.setValue(value.toString().getBytes());
    }
}
