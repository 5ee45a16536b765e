/*
 * Entry processor, run against a FileData entry, that lowers by one either the active or the
 * pending count kept in a TranClassRecord, as chosen by the count type it carries. It finds the
 * matching record-lock entry through ProcessorUtils.getLockEntry and leaves the record unchanged
 * while any lock is present. The count type is its only serialized state, written and read at POF
 * index 0, so the copy run on the storage member takes the same branch as the one the caller
 * built.
 */
package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.data.ReadResponse;
import com.norberen.es.internal.coherence.data.TranClassRecord;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

public class DecrementStoreClassProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, FileData, ReadResponse>, PortableObject {

    private static final long serialVersionUID = -6196006226339686425L;
    private static final int FLAG_ATTR = 0;

    private static final int IMPL_VERSION = 1;

    /**
     * Value 1 selects the active count and 2 the pending count; any other value makes process
     * return SC_INVALID_INPUT before the record or the lock is looked at.
     */
    private int _countType;

    private static int ACTIVE = 1;
    private static int PENDING = 2;

    public DecrementStoreClassProcessor() {
    }

    public DecrementStoreClassProcessor(int countType) {
        _countType = countType;
    }

    public int getCountType() {
        return _countType;
    }

    @Override
    public ReadResponse process(InvocableMap.Entry<FileKey, FileData> entry) {
        if (_countType != ACTIVE && _countType != PENDING)
            return new ReadResponse(ProcessorStatus.SC_INVALID_INPUT);

        BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>) entry;
        // A read-only lookup is enough, because this processor only asks whether a lock exists and
        // never changes it.
        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, true);

        FileData data = entry.getValue();

        if (data == null || data.getValue() == null)
            return new ReadResponse(ProcessorStatus.EC_RECORD_NOT_FOUND);

        // No lock token is passed in, so any present lock blocks the decrement.
        if (lockEntry != null && lockEntry.isPresent())
            return new ReadResponse(ProcessorStatus.EC_RECORD_IS_LOCKED);

        TranClassRecord record = new TranClassRecord(data.getValue());
        if (_countType == ACTIVE) {
            int activeCount = record.getActiveCount();
            // A count already at 0 stays at 0 and the entry is not rewritten, so active 3 becomes
            // 2 while active 0 stays 0. Both cases still reach SC_PASS.
            if (activeCount > 0) {
                activeCount--;
                record.setActiveCount(activeCount);
                // The changed record is encoded back into the same FileData, and setting it on the
                // entry stores the new count.
                data.setValue(record.getValue());
                entry.setValue(data);
            }
        } else {
            int pendingCount = record.getPendingCount();
            if (pendingCount > 0) {
                pendingCount--;
                record.setPendingCount(pendingCount);
                data.setValue(record.getValue());
                entry.setValue(data);
            }
        }

        // Returns the bytes as they are after the step above, whether or not a count was lowered.
        return new ReadResponse(ProcessorStatus.SC_PASS, data.getValue());
    }

    public void readExternal(PofReader pofReader) throws IOException {
        _countType = pofReader.readInt(FLAG_ATTR);
    }

    public void writeExternal(PofWriter pofWriter) throws IOException {
        pofWriter.writeInt(FLAG_ATTR, _countType);
    }

    public int getImplVersion() {
        return IMPL_VERSION;
    }
}
