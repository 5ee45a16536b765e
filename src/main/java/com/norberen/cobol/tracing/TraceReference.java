package com.norberen.cobol.tracing;

import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.CodePage;

@SuppressWarnings("unused")
public class TraceReference
{
    public int index;
    public byte[] bytes;
    public CodePage encoding;
    private static final boolean isLoHi = !BitConverter.isCOBOLOrder;

    /// Initializes a new instance of the <see cref="TraceReference"/> structure using the specified data and offset.

    public TraceReference(byte[] data, int offset)
    {
        this.bytes = data;
        this.index = offset;
        this.encoding = CodePage.getDefault();
    }

    /// Initializes a new instance of the <see cref="TraceReference"/> structure using an existing <see cref="TraceReference"/> instance and a new offset.

    public TraceReference(TraceReference buffer, int offset)
    {
        this.bytes = buffer.bytes;
        this.index = buffer.index + offset;
        this.encoding = buffer.encoding;
    }

    public TraceReference(int a)
    {
    	this.bytes = new byte[4];
    	this.index = 0;
    	this.encoding = CodePage.getDefault();
    	if (isLoHi)
    	{
    		bytes[0] = (byte)((a) & 0xFF);
            bytes[1] = (byte)((a >> 8) & 0xFF);
            bytes[2] = (byte)((a >> 16) & 0xFF);
            bytes[3] = (byte)((a >> 24) & 0xFF);
    	}
    	else
    	{
    		bytes[3] = (byte)((a) & 0xFF);
            bytes[2] = (byte)((a >> 8) & 0xFF);
            bytes[1] = (byte)((a >> 16) & 0xFF);
            bytes[0] = (byte)((a >> 24) & 0xFF);

    	}
    }

    public TraceReference(long a)
    {
    	this.bytes = new byte[8];
    	this.index = 0;
    	this.encoding = CodePage.getDefault();
    	int lo = (int)a;
    	if (isLoHi)
    	{
    		bytes[0] = (byte)((lo >> 0) & 0xFF);
    		bytes[1] = (byte)((lo >> 8) & 0xFF);
    		bytes[2] = (byte)((lo >> 16) & 0xFF);
    		bytes[3] = (byte)((lo >> 24) & 0xFF);
	    	int hi = (int)(a >> 32);
    		bytes[4] = (byte)((hi >> 0) & 0xFF);
    		bytes[5] = (byte)((hi >> 8) & 0xFF);
    		bytes[6] = (byte)((hi >> 16) & 0xFF);
    		bytes[7] = (byte)((hi >> 24) & 0xFF);
    	}
    	else
    	{
    		bytes[7] = (byte)((lo >> 0) & 0xFF);
    		bytes[6] = (byte)((lo >> 8) & 0xFF);
    		bytes[5] = (byte)((lo >> 16) & 0xFF);
    		bytes[4] = (byte)((lo >> 24) & 0xFF);
	    	int hi = (int)(a >> 32);
    		bytes[3] = (byte)((hi >> 0) & 0xFF);
    		bytes[2] = (byte)((hi >> 8) & 0xFF);
    		bytes[1] = (byte)((hi >> 16) & 0xFF);
    		bytes[0] = (byte)((hi >> 24) & 0xFF);
    	}
    }	    

    public TraceReference(byte[] data, int offset, CodePage CodePage)
    {
        this.bytes = data;
        this.index = offset;
        this.encoding = CodePage;
    }

    /// Initializes a new instance of the <see cref="TraceReference"/> structure for a selected string and code page.    

    public TraceReference(String s, CodePage CodePage)
	{
        this.bytes = CodePage.getBytes(s);
        this.index = 0;
        this.encoding = CodePage;
    }

    public TraceReference()
    {
    }


    /// Reads a single byte at the specified offset.

    public byte getByte(int offset)
    {
        return bytes[index + offset];
    }

	public void setByte(int offset, byte value) {
    	bytes[index + offset] = value;
	}

    /// Returns a string of the specified length, using the trace reference as a data buffer.    

    public String getString(int length)
    {
        //if length exceeds length of trace event, default to length of trace event buffer
        if (index + length > bytes.length)
        {
            length = bytes.length - index;
        }

        String s = encoding.getString(bytes, index, length);

        //if ANSI, string will not be null terminated, so add at the first null found
        int i = s.indexOf('\u0000');
        if (i != -1)
        {
            return (s.substring(0, i));
        }
        return s;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != this.getClass())
        {
            return false;
        }
        if (obj instanceof TraceReference)
        {
            TraceReference tr = (TraceReference)obj;
            return bytes == tr.bytes && index == tr.index;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 7;
        for (Object value : new Object[]{index, bytes, isLoHi})
        {
        	result = result * prime + (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    public int get4Comp5(int offset)
    {
    	int pos = index + offset;
    	if (isLoHi)
    	{
    		return (((((this.bytes[pos + 3] << 8) +(this.bytes[pos + 2] & 0xFF)) << 8) + (this.bytes[pos + 1]&0xFF)) << 8) + (this.bytes[pos] & 0xFF);
    	}
    	else
    	{
    		return (((((this.bytes[pos] << 8) +(this.bytes[pos + 1] & 0xFF)) << 8) + (this.bytes[pos + 2] & 0xFF)) << 8) + (this.bytes[pos + 3] & 0xFF);
    	}
    }

    public long get8Comp5(int offset)
    {
    	int pos = index + offset;
    	if (isLoHi)
    	{
    		long ret = (long)((((((this.bytes[pos + 7] << 8) +(this.bytes[pos + 6] & 0xFF)) << 8) + (this.bytes[pos + 5] & 0xFF)) << 8) + (this.bytes[pos + 4]&0xFF));
    		return (ret << 32) + (((((((this.bytes[pos + 3] << 8) +(this.bytes[pos + 2] & 0xFF)) << 8) + (this.bytes[pos + 1] & 0xFF)) << 8) + (this.bytes[pos] & 0xFF)) & 0xFFFFFFFFL);
    	}
    	else
    	{
    		long ret = (long)((((((this.bytes[pos] << 8) +(this.bytes[pos + 1] & 0xFF)) << 8) + (this.bytes[pos + 2] & 0xFF)) << 8) + (this.bytes[pos + 3] & 0xFF));
    		return (ret << 32) + (((((((this.bytes[pos + 4] << 8) + (this.bytes[pos + 5] & 0xFF)) << 8) + (this.bytes[pos + 6] & 0xFF)) << 8) + (this.bytes[pos + 7] & 0xFF)) & 0xFFFFFFFFL);
    	}
    }

}
