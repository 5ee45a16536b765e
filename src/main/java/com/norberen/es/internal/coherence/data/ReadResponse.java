/*
 * Pairs a ProcessorStatus with an optional result byte array for POF transport, and can pack both
 * into one direct ByteBuffer in native byte order. Null data is written as an empty array, so it
 * reads back as empty. The packed buffer is built on first request and then reused.
 */
package com.norberen.es.internal.coherence.data;

import com.norberen.es.cache.IReadResponse;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ReadResponse extends AbstractEvolvable implements PortableObject, IReadResponse{

    private static final int STATUS_ATTR = 0;

    private static final int DATA_ATTR = 1;

    private static final int IMPL_VERSION = 1;

    private static byte[] NULL_ARRAY = new byte[0];

    private ProcessorStatus _status;

    private byte[] _data;

    private ByteBuffer _buffer;

    public ReadResponse()
    {
    }

    public ReadResponse(ProcessorStatus status, byte[] data)
    {
        this(status);
        this._data = data;
    }

    public ReadResponse(ProcessorStatus status)
    {
        // Leaves _data null, which is serialized as an empty array and packed with length 0.
        this._status = status;
    }

    @Override
    public ProcessorStatus getStatus()
    {
        return _status;
    }

    @Override
    public byte[] getData()
    {
        // Returns a copy, so callers cannot change the held bytes. A null _data, as the status-only
        // constructor leaves it, gives an empty array, as after a round trip.
        return _data == null ? NULL_ARRAY : _data.clone();
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException
    {
        this._status = (ProcessorStatus) pofreader.readObject(STATUS_ATTR);
        this._data = pofreader.readByteArray(DATA_ATTR);
    }

    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException
    {
        pofwriter.writeObject(STATUS_ATTR, this._status);
        if (this._data != null) {
            pofwriter.writeObject(DATA_ATTR, this._data);
        } else {
            pofwriter.writeObject(DATA_ATTR, NULL_ARRAY);
        }
    }

    @Override
    public ByteBuffer getCombinedBuffer() {
        if (this._buffer == null) {
            int allocSize = 8;
            if (this._data != null) {
                allocSize += this._data.length;
            }

            ByteBuffer buffer = ByteBuffer.allocateDirect(allocSize).order(ByteOrder.nativeOrder());
            buffer.putInt(this._status.getRawValue());
            if (this._data != null) {
                buffer.putInt(this._data.length);
                buffer.put(this._data);
            } else {
                buffer.putInt(0);
            }
            buffer.flip();
            this._buffer = buffer;
        }
        return this._buffer;
    }

    @Override
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }
}
