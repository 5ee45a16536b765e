/*
 * Works out, without changing any entry, the queue index that a read of one page would return
 * next. It runs as an entry processor on the page's head entry, whose value, when present, is the
 * key of the current record. When there is no head, the Integer in the page's info entry decides
 * whether the page is empty, exhausted or still open. Results are a QueueProcessorResult code plus
 * an index.
 */
package com.norberen.es.internal.coherence.queue.processors;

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
 * PeekQueuePositionProcessor.
 */
public class PeekQueuePositionProcessor extends AbstractQueueProcessor<Object, CicsQueueResponse>
        implements PortableObject {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 9080139099733635227L;

    /**
     * The index to peek.
     */
    private long _index;

    /**
     * The pageSize.
     */
    private int _pageSize;

    /**
     * POF stuff.
     */
    private static final int INDEX_ATTR = 0;
    /**
     * POF indexes must be the same in readExternal and writeExternal and on every member that
     * exchanges this processor; renumbering them breaks deserialization of instances written with
     * the old indexes.
     */
    private static final int PAGE_SIZE_ATTR = 1;
    private static final int IMPL_VERSION = 1;

    /**
     * Constructor.
     * 
     */
    public PeekQueuePositionProcessor() {
    }

    /**
     * Constructor.
     * 
     * @param index The required index.
     * @param pageSize The page size.
     * 
     */
    public PeekQueuePositionProcessor(long index, int pageSize) {
        _index = index;
        _pageSize = pageSize;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public CicsQueueResponse process(final InvocableMap.Entry<PageKey, Object> entry) {
        // The cast to BinaryEntry gives access to the backing map context, which is used to reach
        // the page's info entry.
        BinaryEntry binEntryHead = (BinaryEntry) entry;

        PageKey pageKey = entry.getKey();
        assert pageKey.getSequenceNumber() == PageKey.HEAD_SEQ_NO;
        QueuePage pageId = pageKey.getQueuePage();
        // First index covered by the page, e.g. page 3 with a page size of 100 gives 300; the
        // product is computed in int before widening to long.
        long pageBaseIndex = pageId.getPage().intValue() * _pageSize;

        // With no head entry the answer comes from the page's info entry alone.
        if (!entry.isPresent()) {
            BinaryEntry binInfoEntry = getInfoEntry(binEntryHead.getBackingMapContext(), pageId);

            if (!binInfoEntry.isPresent()) {
                // A page with no info entry answers only for its own first index; any other
                // requested index is reported as PAGE_EMPTY.
                if (_index == pageBaseIndex) {
                    return new CicsQueueResponse(SUCCESS, pageBaseIndex);
                } else {
                    return new CicsQueueResponse(PAGE_EMPTY);
                }
            } else {
                Integer curSeqNo = (Integer) binInfoEntry.getValue();
                // A count at or beyond the page size reports PAGE_EXHAUSTED, e.g. a count of 100
                // of 100 on page 3 gives index 400.
                if (curSeqNo >= _pageSize) {
                    return new CicsQueueResponse(PAGE_EXHAUSTED, pageBaseIndex + curSeqNo);
                } else {
                    return new CicsQueueResponse(SUCCESS, pageBaseIndex + curSeqNo);
                }
            }
        } else {
            PageKey oKey = (PageKey) binEntryHead.getValue();
            // The head's value is the current record's key, so base 300 and sequence number 5
            // report index 304.
            return new CicsQueueResponse(SUCCESS, pageBaseIndex + oKey.getSequenceNumber() - 1);
        }
    }

    // from PortableObject
    public void readExternal(PofReader in) throws IOException {
        _index = in.readLong(INDEX_ATTR);
        _pageSize = in.readInt(PAGE_SIZE_ATTR);
    }

    // from PortableObject
    public void writeExternal(PofWriter out) throws IOException {
        out.writeLong(INDEX_ATTR, _index);
        out.writeInt(PAGE_SIZE_ATTR, _pageSize);
    }

    // from Evolvable
    @Override
    public int getImplVersion() {
        return IMPL_VERSION;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PeekQueuePositionProcessor) {
            PeekQueuePositionProcessor processor = (PeekQueuePositionProcessor) o;
            // Equality depends on the index alone.
            return processor._index == _index;
        }
        return false;
    }

}
