/*
 * Lists addressing modes, each with a fixed integer from 0 (None) to 3 that value() returns.
 */
package com.norberen.cobol.runtime.core;

public enum Amode
{
    None(0),
    Amode24(1),
    Amode31(2),
    Amode64(3);

    private Amode(int value)
    {
        this._value = value;
    }

    /**
     * 
     * @return the raw integer value
     */
    public int value()
    {
        return _value;
    }
    private int _value;
}
