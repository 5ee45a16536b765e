/*
 * Wraps an optional Coherence UUID as a POF-serializable lock token, and NO_LOCK holds null.
 * Writing stores the UUID bytes as property 0, or an empty array when there is no UUID, and
 * reading rebuilds a UUID only from a non-empty array. Two Locks are equal when their UUIDs are
 * equal or both are null.
 */
package com.norberen.es.internal.coherence.data;

import com.norberen.es.cache.ILock;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.UUID;

import java.io.IOException;

public class Lock extends AbstractEvolvable implements PortableObject, ILock
{
    private UUID _lock;

    public static final Lock NO_LOCK = new Lock((UUID) null);

    private static final int IMPL_VERSION = 1;

    private static final int LOCK_ATTR = 0;

    private static final byte[] NULL_ARRAY = new byte[0];

    public Lock()
    {
    }

    public Lock(UUID lock)
    {
        _lock = lock;
    }

    public Lock(byte[] lock)
    {
        _lock = new UUID(lock);
    }

    @Override
    public byte[] toByteArray()
    {
        // Precondition: _lock is non-null, so NO_LOCK has no byte form.
        return _lock.toByteArray();
    }

    @Override
    public UUID getUUID()
    {
        return _lock;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Lock == false) {
            return false;
        }

        Lock lockObj = (Lock) obj;
        if ((lockObj._lock instanceof UUID) && (lockObj._lock.equals(_lock))) {
            return true;
        }

        if ((lockObj._lock == null) && (_lock == null)) {
            return true;
        }

        return false;
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException
    {
        byte[] lock = pofreader.readByteArray(LOCK_ATTR);
        // On an empty array _lock keeps its current value, which is null for an instance made by
        // the no-arg constructor.
        if (lock.length > 0) {
            _lock = new UUID(lock);
        }
    }


    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException
    {
        if (_lock != null) {
            pofwriter.writeByteArray(LOCK_ATTR, this.toByteArray());
        } else {
            pofwriter.writeByteArray(LOCK_ATTR, NULL_ARRAY);
        }
    }

    @Override
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }
}
