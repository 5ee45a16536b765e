/*
 * Carries a ProcessorStatus, an optional byte array and an int action status over POF as
 * properties 0, 1 and 2. Null data is sent as an empty array, so it reads back as empty rather
 * than null. The status-only constructor leaves the data null and the action status 0.
 */
package com.norberen.es.internal.coherence.data;

import com.norberen.es.cache.ITransClassResponse;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;

public class TranClassResponse extends AbstractEvolvable implements PortableObject, ITransClassResponse{

    private static final int STATUS_ATTR = 0;

    private static final int DATA_ATTR = 1;

    private static final int ACTION_STATUS_ATTR = 2;

    private static final int IMPL_VERSION = 1;

    private static byte[] NULL_ARRAY = new byte[0];

    private ProcessorStatus _status;

    private byte[] _data;

    private int _actionStatus;

    public TranClassResponse()
    {
    }

    public TranClassResponse(ProcessorStatus status, byte[] data, int actionStatus)
    {
        this._status = status;
        this._data = data;
        this._actionStatus = actionStatus;
    }

    public TranClassResponse(ProcessorStatus status)
    {
        this._status = status;
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException
    {
        this._status = (ProcessorStatus) pofreader.readObject(STATUS_ATTR);
        this._data = pofreader.readByteArray(DATA_ATTR);
        // Properties are read in the same increasing index order in which writeExternal writes
        // them, as POF readers require.
        this._actionStatus = pofreader.readInt(ACTION_STATUS_ATTR);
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
        pofwriter.writeInt(ACTION_STATUS_ATTR, this._actionStatus);
    }

    @Override
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }


    @Override
    public byte[] getData() {
        // Returns the held array itself, not a copy, so callers share it. It is null only on an
        // instance built with the status-only constructor that has not been through POF.
        return _data;
    }

    @Override
    public ProcessorStatus getStatus() {
        return _status;
    }

    @Override
    public int getActionStatus() {
        return _actionStatus;
    }
}
