/*
 * Entry processor that removes a TranClassRecord entry, but only when both its active and its
 * pending counts are zero and no record lock is present. It pairs with
 * DecrementStoreClassProcessor, which lowers those counts one at a time. It carries no state, so
 * its POF methods read and write nothing.
 */
package com.norberen.es.internal.coherence.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.data.FileKey;
import com.norberen.es.internal.coherence.data.ProcessorStatus;
import com.norberen.es.internal.coherence.data.TranClassRecord;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;
import com.tangosol.util.UUID;

import java.io.IOException;

public class DeleteStoreClassProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, FileData, ProcessorStatus>, PortableObject {

    private static final long serialVersionUID = -6196006226339686425L;

    private static final int IMPL_VERSION = 1;

    public DeleteStoreClassProcessor() {
    }

    @Override
    public ProcessorStatus process(InvocableMap.Entry<FileKey, FileData> entry) {
        BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>) entry;
        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, true);

        FileData data = entry.getValue();
        // A missing entry or a null payload gives EC_RECORD_NOT_FOUND.
        if (data == null || data.getValue() == null)
            return ProcessorStatus.EC_RECORD_NOT_FOUND;

        // No lock token is carried, so any present lock blocks the delete.
        if (lockEntry != null && lockEntry.isPresent())
            return ProcessorStatus.EC_RECORD_IS_LOCKED;

        TranClassRecord record = new TranClassRecord(data.getValue());
        int activeCount = record.getActiveCount();
        int pendingCount = record.getPendingCount();
        // For example, active 0 and pending 1 give EC_COUNT_NOT_ZERO and keep the entry. Only 0
        // and 0 removes it.
        if (activeCount == 0 && pendingCount == 0) {
            // Non-synthetic removal, so it counts as a regular removal.
            entry.remove(false);
            return ProcessorStatus.SC_PASS;
        }

        return ProcessorStatus.EC_COUNT_NOT_ZERO;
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
}
