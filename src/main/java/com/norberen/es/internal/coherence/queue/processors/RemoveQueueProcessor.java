/*
 * Reads the next record of one queue page and either deletes it or moves past it, running as an
 * entry processor on the page's head entry. The head's value is the key of the current data
 * record. process checks the page lock and stamps the page's access time. It then answers from the
 * info entry when there is no head, or reads the record through getData and advances or removes
 * the head. findNextKeyInPage scans forward through sequence numbers for the next present record.
 * A TD queue read deletes the data entry, and finishing a partly filled page numbered above 1
 * locks it for cleaning.
 */
package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.queue.CicsQueueResponse;
import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.Binary;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

/**
 * RemoveQueueProcessor.
 */
public class RemoveQueueProcessor extends AbstractQueueProcessor<Object, CicsQueueResponse> implements PortableObject {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 5345724779996771495L;

    /**
     * The MAXDATA.
     */
    private int _maxData;

    /**
     * Whether this is for a TD queue.
     */
    private boolean _tdQueue;

    /**
     * Was the SET option specified?
     */
    private boolean _setOptionSpecified;

    /**
     * The required index.
     */
    private long _index;

    /**
     * The last record access time.
     */
    private long _lastAccess;

    /**
     * The page size.
     */
    private int _pageSize;

    /**
     * POF stuff.
     */
    private static final int MAX_DATA_ATTR = 0;
    /**
     * POF indexes must be the same in readExternal and writeExternal; renumbering them breaks
     * deserialization of instances written with the old indexes.
     */
    private static final int TDQ_ATTR = 1;
    private static final int SET_ATTR = 2;
    private static final int SEQNO_ATTR = 3;
    private static final int LAST_ACCESS_ATTR = 4;
    private static final int PAGE_SIZE_ATTR = 5;
    private static final int IMPL_VERSION = 1;

    /**
     * Constructor.
     * 
     */
    public RemoveQueueProcessor() {
    }

    /**
     * Constructor.
     * 
     * @param maxData The MAXDATA limit.
     * @param tdQueue Whether this is for a TDQueue (else TSQueue).
     * @param setOptionSpecified True if the SET option was specified.
     * @param index The required index.
     * @param lastAccess The last record access time.
     * @param pageSize The pageSize.
     * 
     */
    public RemoveQueueProcessor(int maxData, boolean tdQueue, boolean setOptionSpecified, long index, long lastAccess,
            int pageSize) {

        _maxData = maxData;
        _tdQueue = tdQueue;
        _setOptionSpecified = setOptionSpecified;
        _index = index;
        // This time is written to the page's access entry on every call that gets past the lock
        // check.
        _lastAccess = lastAccess;
        _pageSize = pageSize;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public CicsQueueResponse process(final InvocableMap.Entry<PageKey, Object> entry) {
        BinaryEntry binEntryHead = (BinaryEntry) entry;

        PageKey headKey = entry.getKey();
        assert headKey.getSequenceNumber() == PageKey.HEAD_SEQ_NO;

        QueuePage pageId = headKey.getQueuePage();
        long pageBaseIndex = pageId.getPage().intValue() * _pageSize;

        // testLockEntry may return null, which is handled like an absent lock; a locked page is
        // refused before anything is written.
        BinaryEntry binPageLock = testLockEntry(binEntryHead.getBackingMapContext(), pageId);

        if (binPageLock != null && binPageLock.isPresent()) {
            return new CicsQueueResponse(LOCKED);
        }

        // The access time is recorded even when the call then reports an empty or exhausted page.
        BinaryEntry binEntryAccess = getAccessEntry(binEntryHead.getBackingMapContext(), pageId);
        binEntryAccess.setValue(Long.valueOf(_lastAccess));

        // Without a head entry nothing is read; the codes and indexes are chosen exactly as in
        // PeekQueuePositionProcessor.
        if (!entry.isPresent()) {
            BinaryEntry binInfoEntry = getPageInfoEntry(binEntryHead);

            if (!binInfoEntry.isPresent()) {
                if (_index == pageBaseIndex) {
                    return new CicsQueueResponse(SUCCESS, pageBaseIndex);
                } else {
                    return new CicsQueueResponse(PAGE_EMPTY);
                }
            } else {
                Integer curSeqNo = (Integer) binInfoEntry.getValue();
                if (curSeqNo >= _pageSize) {
                    return new CicsQueueResponse(PAGE_EXHAUSTED, pageBaseIndex + curSeqNo);
                } else {
                    return new CicsQueueResponse(SUCCESS, pageBaseIndex + curSeqNo);
                }
            }
        } else {
            Binary binKeyNext = findNextKeyInPage(binEntryHead);

            // A null next key means the head points at the last record present in the page.
            if (binKeyNext == null) {
                // this must be the last
                Integer curSeqNo = getPageInfo(binEntryHead);
                // Here only a count strictly above the page size counts as exhausted, and the head
                // entry is removed before PAGE_EXHAUSTED is reported.
                if (curSeqNo > _pageSize) {
                    binEntryHead.remove(false);
                    return new CicsQueueResponse(PAGE_EXHAUSTED, pageBaseIndex + curSeqNo);
                }

                // Absolute index of the page's count, e.g. page 2, page size 100 and count 40 give
                // 240; a requested index beyond it is reported as PAGE_EMPTY.
                long index = curSeqNo + (pageId.getPage().intValue() * _pageSize);
                if (index < _index) {
                    return new CicsQueueResponse(PAGE_EMPTY);
                }

                Object oKey = binEntryHead.getValue();

                // getData throws IllegalStateException if the head points to a missing data entry.
                CicsQueueResponse response = getData(binEntryHead, oKey, pageBaseIndex);

                // The record is consumed unless this is a TD queue read without SET whose data is
                // longer than _maxData. For example, a 120-byte record against a MAXDATA of 100
                // leaves the head and data in place while the record is still returned.
                if (_setOptionSpecified || _maxData >= response.getData().getValue().length || !_tdQueue) {

                    // Finishing a TD page that is not full and is numbered above 1 turns the
                    // response into PAGE_CLEAN, carrying the same data and index.
                    if (_tdQueue && (curSeqNo < _pageSize) && (pageId.getPage() > 1)) {
                        response = new CicsQueueResponse(PAGE_CLEAN, response.getData(), response.getIndex());

                        binPageLock = getLockEntry(binEntryHead.getBackingMapContext(), pageId);

                        // An existing lock at this point throws IllegalStateException instead of
                        // being overwritten.
                        if (binPageLock.isPresent()) {
                            throw new IllegalStateException("Page already locked");
                        }

                        // While this lock entry is present, later calls on the page return LOCKED
                        // at the lock check at the start of process.
                        binPageLock.setValue(Boolean.TRUE);
                        // 2 minutes max for clean
                        binPageLock.expire(120000);
                    }

                    // Removing the head means later calls on this page take the branch that
                    // answers from the info entry.
                    binEntryHead.remove(false);
                }

                return response;
            } else {
                // oKey is the current head's record key, which getData turns into the data entry
                // and the reported index.
                Object oKey = binEntryHead.getValue();

                CicsQueueResponse response = getData(binEntryHead, oKey, pageBaseIndex);

                // advance head to the next record unless a TD queue read exceeded maxData without SET
                if (_setOptionSpecified || _maxData >= response.getData().getValue().length || !_tdQueue) {
                    // The head's value becomes the stored binary form of the next present record's
                    // key, skipping any sequence numbers findNextKeyInPage found empty.
                    binEntryHead.updateBinaryValue(binKeyNext);
                }

                return response;
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private CicsQueueResponse getData(BinaryEntry binEntryHead, Object oKey, long pageBaseIndex) {
        BinaryEntry binEntryData = getDataEntry(binEntryHead, oKey);

        if (binEntryData.isPresent()) {
            FileData data = (FileData) binEntryData.getValue();
            // The reported index is the page base plus the record's sequence number, e.g. base 200
            // and sequence 7 give 207.
            CicsQueueResponse response = new CicsQueueResponse(SUCCESS, data,
                    pageBaseIndex + ((PageKey) oKey).getSequenceNumber());
            // Only a TD queue read that fits MAXDATA, or uses SET, deletes the data entry; TS
            // queue records stay and are only passed over by moving the head.
            if (_setOptionSpecified || _maxData >= data.getValue().length) {
                if (_tdQueue) {
                    binEntryData.remove(false);
                }
            }

            return response;
        } else {
            // A head pointing at a missing data entry aborts the processor with an exception
            // instead of returning a code.
            throw new IllegalStateException("Head references non-existent data");
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Integer getPageInfo(BinaryEntry binEntry) {
        BinaryEntry binEntryInfo = getPageInfoEntry(binEntry);
        // Returns the Integer stored in the page's info entry, which findNextKeyInPage uses as the
        // last sequence number to probe.
        return (Integer) binEntryInfo.getValue();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private BinaryEntry getPageInfoEntry(BinaryEntry binEntry) {
        QueuePage pageId = ((PageKey) binEntry.getKey()).getQueuePage();
        return getInfoEntry(binEntry.getBackingMapContext(), pageId);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected Binary findNextKeyInPage(BinaryEntry binEntryHead) {
        // The scan starts right after the current head's sequence number.
        PageKey keyCurrentHead = (PageKey) binEntryHead.getValue();
        QueuePage pageId = keyCurrentHead.getQueuePage();
        int seqNo = keyCurrentHead.getSequenceNumber();
        int maxPageSeqNo = getPageInfo(binEntryHead);

        // check if any more in page
        do {
            // The do-while always probes at least one sequence number, even when the head already
            // equals the count; e.g. head 5 and count 8 probe 6, 7 and 8 and return the first
            // present key.
            seqNo++;
            BinaryEntry binEntryDataNext = getDataEntry(binEntryHead, new PageKey(pageId, Integer.valueOf(seqNo)));
            if (binEntryDataNext.isPresent()) {
                return binEntryDataNext.getBinaryKey();
            }
        } while (seqNo < maxPageSeqNo);
        // Null tells process that no later record exists in this page.
        return null;
    }

    // from PortableObject
    public void readExternal(PofReader in) throws IOException {
        // Fields are read with the same indexes and in the same order that writeExternal writes
        // them.
        _maxData = in.readInt(MAX_DATA_ATTR);
        _tdQueue = in.readBoolean(TDQ_ATTR);
        _setOptionSpecified = in.readBoolean(SET_ATTR);
        _index = in.readLong(SEQNO_ATTR);
        _lastAccess = in.readLong(LAST_ACCESS_ATTR);
        _pageSize = in.readInt(PAGE_SIZE_ATTR);
    }

    // from PortableObject
    public void writeExternal(PofWriter out) throws IOException {
        out.writeInt(MAX_DATA_ATTR, _maxData);
        out.writeBoolean(TDQ_ATTR, _tdQueue);
        out.writeBoolean(SET_ATTR, _setOptionSpecified);
        out.writeLong(SEQNO_ATTR, _index);
        out.writeLong(LAST_ACCESS_ATTR, _lastAccess);
        out.writeInt(PAGE_SIZE_ATTR, _pageSize);
    }

    // from Evolvable
    @Override
    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RemoveQueueProcessor) {
            RemoveQueueProcessor processor = (RemoveQueueProcessor) o;
            // Equality compares every field except the page size.
            return processor._maxData == _maxData && processor._tdQueue == _tdQueue
                    && processor._setOptionSpecified == _setOptionSpecified && processor._index == _index
                    && processor._lastAccess == _lastAccess;
        }
        return false;
    }

}
