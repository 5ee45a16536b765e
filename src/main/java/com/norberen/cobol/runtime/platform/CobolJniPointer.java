/*
 * Holds a native address as exactly eight bytes read in big-endian order, first byte most
 * significant. A pointer is null when its array is missing or all zero. Equality compares the
 * first eight bytes. The hash uses only the first four bytes, so equal pointers always hash alike.
 * For example, the bytes 00 00 00 00 00 00 01 02 give longPtrValue 258 and intPtrValue 0.
 */
package com.norberen.cobol.runtime.platform;

import java.util.Arrays;

/**  
 * To be used for Pointer types passed by reference.
 * A pointer is held as an array of 8 bytes rather than as a long.
 */
public class CobolJniPointer
{
    private static final int PTR_SIZE = 8;

    public byte[] ptr;

    public CobolJniPointer()
    {
            ptr = new byte[PTR_SIZE];
    }
    
    public CobolJniPointer(byte[] data, int offset)
    {
        // Takes eight bytes starting at offset; Arrays.copyOfRange zero-pads if data ends sooner
        // and throws if offset lies past the end.
        ptr = Arrays.copyOfRange(data, offset, offset + PTR_SIZE);
    }

    public boolean isNull()
    {
        if (ptr == null)
        {
            return true;
        }

        for (byte b : ptr)
        {
            if (b != 0)
            {
                return false;
            }
        }
        return true;
    }

    public void writeToMemory(byte[] mem, int offset)
    {
        // The target needs eight bytes of room from offset, or arraycopy throws.
        System.arraycopy(ptr, 0, mem, offset, PTR_SIZE);
    }

    public boolean equals(CobolJniPointer other)
    {
        if (other == null || ptr == null || other.ptr == null)
        {
            return false;
        }

        // Two wrappers around the same array are equal without the byte loop.
        if (other == this || ptr == other.ptr)
        {
            return true;
        }

        boolean rc = true;
        for (int i = 0; i < 8; i++)
        {
            if (ptr[i] != other.ptr[i])
            {
                rc = false;
                break;
            }
        }

        return rc;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof CobolJniPointer)
        {
            return equals((CobolJniPointer) o);
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return intPtrValue();
    }

    /**
     * Returns 64 bit address as a Java long
     */
    public long longPtrValue()
    {
        // Each step multiplies the running value by 256 before adding the next byte, so the eight
        // bytes fill the long exactly; a first byte of 0x80 or more gives a negative result.
        long v = 0, counter = 256;

        for (byte b : ptr)
        {
            v = v * counter + (b & 0xFF);
        }

        return v;
    }

    /**
     * Returns 32 bit address as a Java int
     */
    public int intPtrValue()
    {
        // Reads only the first four bytes; 00 00 01 02 gives 0*256^3 + 0 + 1*256 + 2 = 258.
        int v = 0, counter = 256;

        for (int i = 0; i < 4; i++)
        {
            v = v * counter + (ptr[i] & 0xFF);
        }

        return v;
    }
}
