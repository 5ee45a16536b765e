/*
 * Entry processor that writes a caller-supplied FileData into an entry, either as a new insert or,
 * with the rewrite flag set, as a replacement of an existing record. It first checks whether the
 * record exists against that flag, then checks the record-lock entry from
 * ProcessorUtils.getLockEntry against the caller's lock UUID. It stores the data only if both
 * checks pass. The rewrite flag, data and lock are serialized at POF indexes 0, 1 and 2.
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

public class InsertRecordProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<FileKey, FileData, ProcessorStatus>, PortableObject {

    private static final long serialVersionUID = 5820704638514008658L;
    private static final int REWRITE_ATTR = 0;
    private static final int DATA_ATTR = 1;
    private static final int LOCK_ATTR = 2;

    private static final int IMPL_VERSION = 1;

    private FileData _fileData;
    /**
     * When false, the write only inserts and fails on an existing key. When true, it only replaces
     * and fails on a missing key.
     */
    private boolean _rewrite;
    private UUID _lock;

    public InsertRecordProcessor() {
        ;
    }

    public InsertRecordProcessor(FileData fileData, boolean rewrite, UUID lock) {
        _fileData = fileData;
        _rewrite = rewrite;
        _lock = lock;
    }

    @Override
    public ProcessorStatus process(InvocableMap.Entry<FileKey, FileData> entry) {
        BinaryEntry<FileKey, FileData> binEntry = (BinaryEntry<FileKey, FileData>) entry;
        BinaryEntry<FileKey, UUID> lockEntry = ProcessorUtils.getLockEntry(binEntry, true);

        FileData data = entry.getValue();

        // A FileData with a null payload counts as a missing key here.
        if (data != null && data.getValue() != null) { // key exists
            if (!_rewrite) {
                return ProcessorStatus.SC_KEY_ALREADY_EXISTS;
            }
        } else { // key does not exist
            if (_rewrite) {
                return ProcessorStatus.SC_KEY_DOES_NOT_EXISTS;
            }
        }

        // With a token, a lock must be present and must hold that same UUID. Without a token, any
        // present lock blocks the write.
        if (_lock != null) {
            if (lockEntry == null || !lockEntry.isPresent())
                return ProcessorStatus.EC_FAIL_ASSERT_LOCK;

            if (!_lock.equals(lockEntry.getValue()))
                return ProcessorStatus.EC_RECORD_IS_LOCKED;
        } else {
            if (lockEntry != null && lockEntry.isPresent())
                return ProcessorStatus.EC_RECORD_IS_LOCKED;
        }

        // Replaces the whole FileData. False makes it a non-synthetic update, so it counts as a
        // regular write.
        entry.setValue(_fileData, false);
        return ProcessorStatus.SC_PASS;
    }

    /**
     * Reads the fields at the same indexes that writeExternal uses, so both sides agree on the
     * layout.
     */
    public void readExternal(PofReader pofReader) throws IOException {
        _rewrite = pofReader.readBoolean(REWRITE_ATTR);
        _fileData = (FileData) pofReader.readObject(DATA_ATTR);
        _lock = (UUID) pofReader.readObject(LOCK_ATTR);
    }

    public void writeExternal(PofWriter pofWriter) throws IOException {
        pofWriter.writeBoolean(REWRITE_ATTR, _rewrite);
        pofWriter.writeObject(DATA_ATTR, _fileData);
        pofWriter.writeObject(LOCK_ATTR, _lock);
    }

    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof InsertRecordProcessor))
            return false;

        InsertRecordProcessor irProcessor = (InsertRecordProcessor) other;
        if (irProcessor._rewrite != _rewrite)
            return false;

        // FileData.equals decides whether the carried data matches.
        if (!irProcessor._fileData.equals(_fileData))
            return false;

        // If both _locks are not null and are equal, this is equal.
        // Two unset _locks are equal as well.
        if (!((irProcessor._lock == null && _lock == null) ||
              (_lock != null && _lock.equals(irProcessor._lock))))
            return false;

        return true;
    }
}
