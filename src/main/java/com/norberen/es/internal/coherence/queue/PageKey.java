/*
 * Cache key that names one slot within a queue page: the page itself plus an integer sequence
 * number. Through KeyAssociation it reports its QueuePage as the associated key, so Coherence
 * places every key of the same page in the same partition. The negative constants are reserved
 * sequence numbers for a page's head, tail, info, lock and access slots.
 */
package com.norberen.es.internal.coherence.queue;

import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.net.cache.KeyAssociation;

import java.io.IOException;

public class PageKey implements KeyAssociation<QueuePage>, PortableObject {

    public static final Integer HEAD_SEQ_NO = -1;
    public static final Integer TAIL_SEQ_NO = -2;
    public static final Integer INFO_SEQ_NO = -3;
    public static final Integer LOCK_SEQ_NO = -4;
    public static final Integer ACCESS_SEQ_NO = -5;
    
    private final static int PAGE_ATTR = 0;
    private final static int SEQNO_ATTR = 1;

    protected QueuePage _queuePage;
    protected Integer _seqNo;

    /**
     * Used by POF deserialization; _queuePage stays null until readExternal runs, so getPage,
     * getQueueName and toString throw if called before then.
     */
    public PageKey() {
    }

    public PageKey(QueuePage queuePage, Integer seqNo) {
        _queuePage = queuePage;
        _seqNo = seqNo;
    }

    public Integer getPage() {
        return _queuePage.getPage();
    }

    public byte[] getQueueName() {
        return _queuePage.getName();
    }

    public Integer getSequenceNumber() {
        return _seqNo;
    }

    @Override
    public QueuePage getAssociatedKey() {
        return _queuePage;
    }
    
    public QueuePage getQueuePage() {
        return _queuePage;
    }
    
    @Override
    public String toString() {
        return "PageKey(page=" + _queuePage.getPage() + ", sequenceNo="+ _seqNo + ')';
    }

    @Override
    public void readExternal(PofReader pofInput) throws IOException {
        _queuePage = (QueuePage)pofInput.readObject(PAGE_ATTR);
        _seqNo = pofInput.readInt(SEQNO_ATTR);
    }

    /**
     * _seqNo is unboxed here, so it must be non-null when the key is serialized.
     */
    @Override
    public void writeExternal(PofWriter pofOutput) throws IOException {
        pofOutput.writeObject(PAGE_ATTR, _queuePage);
        pofOutput.writeInt(SEQNO_ATTR, _seqNo);
    }

}
