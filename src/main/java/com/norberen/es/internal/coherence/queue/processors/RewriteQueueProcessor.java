/*
 * Replaces the data of one existing queue record in place, running as an entry processor on the
 * page's lock entry so that a locked page is refused first. After the lock check, it uses the
 * page's info entry to reject sequence numbers beyond the page's count. It then stamps the page's
 * access time and overwrites the data entry at the requested sequence number. Result codes come
 * from QueueProcessorResult, and NO_RECORD covers both an out-of-range number and a missing data
 * entry.
 */
package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.queue.CicsQueueResponse;
import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

/**
 * RewriteQueueProcessor.
 */
public class RewriteQueueProcessor extends AbstractQueueProcessor<Object, CicsQueueResponse> implements PortableObject {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1175738594107061042L;

    /**
     * The sequence number to rewrite.
     */
    private int _sequenceNo;

    /**
     * The last record access time.
     */
    private long _lastAccess;

    /**
     * The file data.
     */
    private FileData _fileData;

    /**
     * POF stuff.
     */
    private static final int SEQUENCE_ATTR = 0;
    /**
     * POF indexes must be the same in readExternal and writeExternal; renumbering them breaks
     * deserialization of instances written with the old indexes.
     */
    private static final int LAST_ACCESS_ATTR = 1;
    private static final int FILE_DATA_ATTR = 2;
    private static final int IMPL_VERSION = 1;

    /**
     * Constructor.
     * 
     */
    public RewriteQueueProcessor() {
    }

    /**
     * Constructor.
     * 
     * @param sequenceNo The sequence number.
     * @param lastAccess The last record access time.
     * @param fileData The file data.
     * 
     */
    public RewriteQueueProcessor(int sequenceNo, long lastAccess, FileData fileData) {
        _sequenceNo = sequenceNo;
        _lastAccess = lastAccess;
        _fileData = fileData;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public CicsQueueResponse process(final InvocableMap.Entry<PageKey, Object> entry) {
        BinaryEntry binEntryLock = (BinaryEntry) entry;

        PageKey lockKey = entry.getKey();
        // The processor must be invoked on the lock key; this is only checked when assertions are
        // enabled.
        assert lockKey.getSequenceNumber() == PageKey.LOCK_SEQ_NO;

        // A present lock entry means the page is locked, so nothing is read or written.
        if (binEntryLock.isPresent()) {
            return new CicsQueueResponse(LOCKED);
        }

        QueuePage pageId = lockKey.getQueuePage();
        BinaryEntry binEntryAccess = getAccessEntry(binEntryLock.getBackingMapContext(), pageId);
        BinaryEntry binEntryInfo = getInfoEntry(binEntryLock.getBackingMapContext(), pageId);

        // verify keyed record is in the queue
        if (!binEntryInfo.isPresent()) {
            return new CicsQueueResponse(NO_RECORD);
        } else {
            // verify keyed record is in the queue
            if ((Integer) binEntryInfo.getValue() < _sequenceNo) {
                // A sequence number above the page's count cannot exist, e.g. 12 against a count
                // of 10 gives NO_RECORD, while an equal number passes.
                return new CicsQueueResponse(NO_RECORD);
            }
        }

        // The access time is stamped only once the sequence number is in range, but before the
        // data entry is checked.
        binEntryAccess.setValue(Long.valueOf(_lastAccess));

        // find the data
        BinaryEntry binEntryData = getDataEntry(binEntryLock, new PageKey(pageId, Integer.valueOf(_sequenceNo)));

        if (binEntryData.isPresent()) {
            // The whole stored record is replaced by _fileData; its key and sequence number stay
            // the same.
            binEntryData.setValue(_fileData);
            return new CicsQueueResponse(SUCCESS);
        } else {
            // A number within range whose data entry is absent also reports NO_RECORD.
            return new CicsQueueResponse(NO_RECORD);
        }
    }

    // from PortableObject
    public void readExternal(PofReader in) throws IOException {
        _sequenceNo = in.readInt(SEQUENCE_ATTR);
        _lastAccess = in.readLong(LAST_ACCESS_ATTR);
        _fileData = (FileData) in.readObject(FILE_DATA_ATTR);
    }

    // from PortableObject
    public void writeExternal(PofWriter out) throws IOException {
        out.writeInt(SEQUENCE_ATTR, _sequenceNo);
        out.writeLong(LAST_ACCESS_ATTR, _lastAccess);
        out.writeObject(FILE_DATA_ATTR, _fileData);
    }

    // from Evolvable
    @Override
    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RewriteQueueProcessor) {
            RewriteQueueProcessor processor = (RewriteQueueProcessor) o;
            // Equality compares all three fields.
            return (processor._sequenceNo == _sequenceNo && processor._lastAccess == _lastAccess
                    && processor._fileData.equals(_fileData));
        }
        return false;
    }

}
