/*
 * Entry processor run directly on a lock-map entry, keyed by FileKey with a UUID value, that
 * grants a lock by storing a fresh UUID when none is present. The UUID it returns is the token
 * later passed to the read, insert, delete and release processors. The expiry is not serialized.
 * The receiving member rebuilds the processor through the default constructor, so the duration
 * comes from that member's ProcessorUtils.getLockDuration.
 */
package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileKey;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

public class GetRecordLockProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, UUID, UUID>, PortableObject {

    private static final long serialVersionUID = -4572131280316847003L;
    /**
     * Lock lifetime in milliseconds. A value of 0 or less leaves the lock without an expiry.
     */
    private int _lockExpiry;

    private static final int IMPL_VERSION = 1;

    public GetRecordLockProcessor() {
        this(ProcessorUtils.getLockDuration());
    }

    public GetRecordLockProcessor(int lockExpiry) {
        _lockExpiry = lockExpiry;
    }

    @Override
    public UUID process(InvocableMap.Entry<FileKey, UUID> entry) {
        // Already locked
        if (entry != null && entry.isPresent())
            return null;

        // A new UUID for each grant, so each holder's token differs from any earlier lock.
        UUID uuid = new UUID();
        entry.setValue(uuid);

        if (_lockExpiry > 0) {
            // Need to set the expiry of the lock item.
            BinaryEntry<FileKey, UUID> binEntry = (BinaryEntry) entry;
            // With the default of 120000 ms, a lock that is never released drops out of the map
            // after two minutes.
            binEntry.expire(_lockExpiry);
        }

        // Returned to the caller, who must keep it to use or release the lock. A null return means
        // someone else already holds it.
        return uuid;
    }

    public void readExternal(PofReader pofReader) throws IOException {
        // No members.
    }

    public void writeExternal(PofWriter pofWriter) throws IOException {
        // No members.
    }

    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GetRecordLockProcessor))
            return false;

        GetRecordLockProcessor grlProcessor = (GetRecordLockProcessor) other;
        // Equality depends only on the expiry, the sole field.
        return grlProcessor._lockExpiry == _lockExpiry;
    }
}
