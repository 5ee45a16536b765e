/*
 * Entry processor that returns a FileData record's payload in a ReadResponse after checking the
 * record-lock entry found through ProcessorUtils.getLockEntry. The caller's lock UUID, serialized
 * at POF index 0, decides the check. Null means the caller expects no lock, and non-null means the
 * caller asserts that it holds the present lock. The entry is never written.
 */
package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.data.ReadResponse;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

public class ReadRecordProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, FileData, ReadResponse>, PortableObject {

    private static final long serialVersionUID = -1336803574830049523L;
    private static final int LOCK_ATTR = 0;

    private static final int IMPL_VERSION = 1;

    private UUID _lock;

    public ReadRecordProcessor() {
    }

    public ReadRecordProcessor(UUID lock) {
        _lock = lock;
    }

    @Override
    public ReadResponse process(InvocableMap.Entry<FileKey, FileData> entry) {
        BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>) entry;
        // Read-only, because reading never changes the lock.
        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, true);

        FileData data = entry.getValue();
        // A missing entry or a null payload gives SC_FAIL_READ with no data.
        if (data == null || data.getValue() == null)
            return new ReadResponse(ProcessorStatus.SC_FAIL_READ);

        // Target has lock so need to check for lock
        if (lockEntry != null && lockEntry.isPresent()) {
            // A present lock with a different token gives EC_FAIL_ASSERT_LOCK when the caller
            // passed a token, and EC_RECORD_IS_LOCKED when it passed none.
            if (!lockEntry.getValue().equals(_lock)) {
                if (_lock != null)
                    return new ReadResponse(ProcessorStatus.EC_FAIL_ASSERT_LOCK);
                else
                    return new ReadResponse(ProcessorStatus.EC_RECORD_IS_LOCKED);
            }
        } else {
            // No lock set so fail if caller was trying to assert there was a lock
            if (_lock != null)
                return new ReadResponse(ProcessorStatus.EC_FAIL_ASSERT_LOCK);
        }

        // Reached when the tokens match, or when there is neither a lock nor a token.
        return new ReadResponse(ProcessorStatus.SC_PASS, data.getValue());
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
        if (!(other instanceof ReadRecordProcessor))
            return false;

        ReadRecordProcessor rrProcessor = (ReadRecordProcessor) other;
        // Null-safe comparison, so two processors with null locks are equal.
        if (rrProcessor._lock == null ? _lock != null : !rrProcessor._lock.equals(_lock))
            return false;

        return true;
    }
}
