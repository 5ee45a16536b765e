/*
 * Entry processor, invoked on a record's FileData entry, that removes the matching record-lock
 * entry when the caller's UUID equals the stored lock. It is the counterpart of
 * GetRecordLockProcessor, whose returned UUID is the token expected here. The record itself is
 * never read or changed. The token is serialized at POF index 0.
 */
package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

public class ReleaseRecordLockProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, FileData, ProcessorStatus>, PortableObject {

    private static final long serialVersionUID = -425465022744588197L;
    private static final int LOCK_ATTR = 0;

    private static final int IMPL_VERSION = 1;

    private UUID _lock;

    public ReleaseRecordLockProcessor() {
    }

    public ReleaseRecordLockProcessor(UUID lock) {
        _lock = lock;
    }

    @Override
    public ProcessorStatus process(InvocableMap.Entry<FileKey, FileData> entry) {
        BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>) entry;
        // False asks for the backing map entry rather than the read-only view that the other
        // processors use, because this processor removes it.
        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, false);

        // No lock present gives SC_FAIL_RELEASE_LOCK. This happens, for example, once the expiry
        // set by GetRecordLockProcessor has passed.
        if (lockEntry == null || !lockEntry.isPresent())
            return ProcessorStatus.SC_FAIL_RELEASE_LOCK;

        UUID existingLock = lockEntry.getValue();
        // A null or different token leaves the lock in place and gives EC_RECORD_IS_LOCKED.
        if (!existingLock.equals(_lock))
            return ProcessorStatus.EC_RECORD_IS_LOCKED;

        // Non-synthetic removal of the lock entry, which frees the record for other callers.
        lockEntry.remove(false);

        return ProcessorStatus.SC_PASS;
    }

    public void readExternal(PofReader pofReader) throws IOException {
        _lock = (UUID) pofReader.readObject(LOCK_ATTR);
    }

    public void writeExternal(PofWriter pofWriter) throws IOException {
        pofWriter.writeObject(LOCK_ATTR, _lock);
    }

    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReleaseRecordLockProcessor))
            return false;

        ReleaseRecordLockProcessor rrlProcessor = (ReleaseRecordLockProcessor) other;
        // Null-safe comparison, so two processors with null locks are equal.
        if (rrlProcessor._lock == null ? _lock != null : !rrlProcessor._lock.equals(_lock))
            return false;

        return true;
    }
}
