/*
 * Entry processor that removes a FileData record after checking the record-lock entry found
 * through ProcessorUtils.getLockEntry. The caller's lock UUID, serialized at POF index 0, must
 * equal any lock present. A non-null UUID asserts that a lock exists, so it fails when there is
 * none. Equality compares only that UUID.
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

public class DeleteRecordProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, FileData, ProcessorStatus>, PortableObject {

    private static final long serialVersionUID = -6196006226339686425L;
    private static final int LOCK_ATTR = 0;

    private static final int IMPL_VERSION = 1;

    /**
     * Lock token the caller holds, or null when the caller claims no lock.
     */
    private UUID _lock;

    public DeleteRecordProcessor() {
    }

    public DeleteRecordProcessor(UUID lock) {
        _lock = lock;
    }

    @Override
    public ProcessorStatus process(InvocableMap.Entry<FileKey, FileData> entry) {
        BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>) entry;
        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, true);

        FileData data = entry.getValue();
        // A missing entry or a null payload gives SC_FAIL_DELETE and changes nothing.
        if (data == null || data.getValue() == null)
            return ProcessorStatus.SC_FAIL_DELETE;

        // A present lock with a different token, including a null token, gives
        // EC_RECORD_IS_LOCKED. No lock together with a token gives EC_FAIL_ASSERT_LOCK. Only a
        // matching token, or no lock and no token, reaches the removal.
        if (lockEntry != null && lockEntry.isPresent()) {
            if (!lockEntry.getValue().equals(_lock))
                return ProcessorStatus.EC_RECORD_IS_LOCKED;
        } else
        if (_lock != null)
            return ProcessorStatus.EC_FAIL_ASSERT_LOCK;

        // The false argument marks the removal as non-synthetic, so it counts as a regular
        // removal. The lock entry is not touched here.
        entry.remove(false);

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
        if (!(other instanceof DeleteRecordProcessor))
            return false;

        DeleteRecordProcessor dp = (DeleteRecordProcessor) other;
        // Null-safe comparison, so two processors with null locks are equal.
        if (dp._lock == null ? _lock != null : !dp._lock.equals(_lock))
            return false;

        return true;
    }
}
