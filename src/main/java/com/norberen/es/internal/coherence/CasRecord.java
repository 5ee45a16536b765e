/*
 * Pairs a fixed byte array key with replaceable byte array data, holding both arrays by reference
 * without copying.
 */
package com.norberen.es.internal.coherence;

import com.norberen.es.cache.ICasRecord;

/*
 * Holds key and data as a byte array.
 */
public class CasRecord implements ICasRecord
    {
    public CasRecord(byte[] key, byte[] data)
        {
        _key = key;
        _data = data;
        }

    public byte[] getData()
        {
        return _data;
        }

    
    public void setData(byte[] data)
        {        
        _data = data;
        }
    
    public byte[] getKey()
        {
        return _key;
        }

    /**
     * A 4-byte key with 10-byte data gives 14; both arrays must be non-null.
     */
    public int getTotalSize()
        {
        return _key.length + _data.length;
        }
    
    private byte[] _data;
    private byte[] _key;

    }
