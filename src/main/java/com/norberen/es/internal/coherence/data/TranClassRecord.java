/*
 * Reads and writes four big-endian int fields at fixed byte offsets 28, 32, 36 and 40 inside a
 * record array the caller supplies. Access goes through a ByteBuffer that wraps that same array,
 * so the setters change the array that getValue returns. The array needs at least 44 bytes, or
 * access to the field at offset 40 throws IndexOutOfBoundsException.
 */
package com.norberen.es.internal.coherence.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;



public class TranClassRecord
{
	
    private static final int OFFSET_MAXACTIVE = 28;

    private static final int OFFSET_PURGETHRESHOLD = 32;

    private static final int OFFSET_ACTIVE = 36;

    private static final int OFFSET_PENDING = 40;

    private byte[] _data;

    private ByteBuffer _buffer;
    
    
	public TranClassRecord(final byte[] data)
	{
        _data = data;
        
        _buffer = ByteBuffer.wrap(data);
        // Set explicitly, so field values never depend on a default byte order.
        _buffer.order(ByteOrder.BIG_ENDIAN);
	}

	public int getActiveCount()
	{
	    return _buffer.getInt(OFFSET_ACTIVE);
	}
	

	public int getPendingCount()
	{
		return _buffer.getInt(OFFSET_PENDING);
	}
	
	public void setActiveCount(int value)
	{
		_buffer.putInt(OFFSET_ACTIVE, value);
	}
	

	public void setPendingCount(int value)
	{
		_buffer.putInt(OFFSET_PENDING, value);
	}
	

	public int getMaxActive()
	{
		return _buffer.getInt(OFFSET_MAXACTIVE);
	}
	
	

	public void setMaxActive(int value)
	{
		_buffer.putInt(OFFSET_MAXACTIVE, value);
	}

	
	public int getPurgeThreshold()
	{
		return _buffer.getInt(OFFSET_PURGETHRESHOLD);
	}

	

	public void setPurgeThreshold(int value)
	{
		_buffer.putInt(OFFSET_PURGETHRESHOLD, value);
	}

	
	public byte[] getValue()
	{
		return _data;
	}
	
}
