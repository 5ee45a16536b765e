/*
 * Reply to a queue control request, sent over POF: a ProcessorStatus plus the index, last index,
 * lock expiry and last-access time. The full constructor sets every field; the status-only one
 * zeroes the numeric fields. getImplVersion reports version 1 to AbstractEvolvable, which keeps
 * unknown properties when it reads data written by a newer implementation version.
 */
package com.norberen.es.internal.coherence.queue;

import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;

public class QueueControlResponse extends AbstractEvolvable implements PortableObject {

    private final static int STATUS_ATTR = 0;
    private final static int INDEX_ATTR = 1;
    private final static int LAST_ATTR = 2;
    private final static int LOCK_EXPIRY_ATTR = 3;
    private final static int LAST_ACCESS_ATTR = 4;
    
    private final static int IMPL_VERSION = 1;

    ProcessorStatus _status;
    int _index;
    int _last;
    long _lockExpiresIn;
    long _lastAccess;

    public QueueControlResponse() {
    }
    
    public QueueControlResponse(ProcessorStatus status, int index, int last, long lockExpiresIn, long lastAccess) {
        _status = status;
        _index = index;
        _last = last;
        _lockExpiresIn = lockExpiresIn;
        _lastAccess = lastAccess;
    }
    
    /**
     * The numeric fields are zero here, so callers must check the status before relying on the
     * index or last value.
     */
    public QueueControlResponse(ProcessorStatus status) {
        this(status, 0,0,0,0);
    }
    
    public ProcessorStatus getStatus() {
        return _status;
    }
    
    /**
     * Reads the five properties in the ascending index order that writeExternal uses; the cast
     * fails unless the stored status is a ProcessorStatus.
     */
    @Override
    public void readExternal(PofReader pofreader) throws IOException {
        _status = (ProcessorStatus) pofreader.readObject(STATUS_ATTR);
        _index = pofreader.readInt(INDEX_ATTR);
        _last = pofreader.readInt(LAST_ATTR);
        _lockExpiresIn = pofreader.readLong(LOCK_EXPIRY_ATTR);
        _lastAccess = pofreader.readLong(LAST_ACCESS_ATTR);
    }
    
    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException {
        pofwriter.writeObject(STATUS_ATTR, _status);
        pofwriter.writeInt(INDEX_ATTR, _index);
        pofwriter.writeInt(LAST_ATTR, _last);
        pofwriter.writeLong(LOCK_EXPIRY_ATTR, _lockExpiresIn);
        pofwriter.writeLong(LAST_ACCESS_ATTR, _lastAccess);
    }

    public int getLast() {
        return _last;
    }
    
    public int getIndex() {
        return _index;
    }

    public long getLockExpiry() {
        return _lockExpiresIn;
    }

    public long getLastAccess() {
        return _lastAccess;
    }
    
    @Override
    public int getImplVersion() {
        return IMPL_VERSION;
    }
}
