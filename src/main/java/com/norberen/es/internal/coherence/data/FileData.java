/*
 * Holds one byte-array value that POF serializes as property 0. A null value is written as an
 * empty array, and an empty array read back becomes null, so null and empty values cannot be told
 * apart after a round trip.
 */
package com.norberen.es.internal.coherence.data;

import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;


public class FileData extends AbstractEvolvable implements PortableObject
{
    private static int VALUE_ATTR = 0;

    private static final int IMPL_VERSION = 1;

    private static byte[] NULL_ARRAY = new byte[0];

    private byte[] _value;

    public FileData()
    {
    }

    public FileData(byte[] value)
    {
        this._value = value;
    }

    public byte[] getValue()
    {
        return _value;
    }

    public void setValue(byte[] value)
    {
        _value = value;
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException
    {
        byte[] value = pofreader.readByteArray(VALUE_ATTR);
        // Because an empty array comes back as null, getValue never returns an empty array on an
        // instance filled by readExternal.
        if (value.length > 0) {
            this._value = value;
        } else {
            this._value = null;
        }
    }

    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException
    {
        if (this._value != null) {
            pofwriter.writeByteArray(VALUE_ATTR, _value);
        } else {
            pofwriter.writeByteArray(VALUE_ATTR, NULL_ARRAY);
        }
    }

    /**
     * Reported to AbstractEvolvable as the version of this class's POF layout.
     */
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }
}
