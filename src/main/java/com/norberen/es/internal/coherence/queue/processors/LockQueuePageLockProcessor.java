package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

/**
 * Processor for a {@link #process(InvocableMap.Entry)} method that locks Queue by trapping the Coherence lock
 * and performing a direct check for the queue entry.
 *
 */
// SUPPRESS CHECKSTYLE:StyleCheck
public class LockQueuePageLockProcessor extends AbstractQueueProcessor<Object, Integer>
		implements PortableObject {

	private int _pageSize;

	private final static int PAGE_SIZE_ATTR = 0;
	private final static int IMPL_VERSION = 1;

	private static final long serialVersionUID = -8529963919888222396L;

	/**
	 * Construct an instance of {@link LockQueuePageLockProcessor}.
	 */
	public LockQueuePageLockProcessor() {
	}

	/**
	 * Construct an instance of {@link LockQueuePageLockProcessor}.
	 */
	public LockQueuePageLockProcessor(int pageSize) {
		_pageSize = pageSize;
	}

	/**
	 * Runs on the page's lock entry. Returns 2 without locking when the page has no room for
	 * another item; otherwise sets the lock and returns 0.
	 */
	@Override
	public Integer process(InvocableMap.Entry<PageKey, Object> entry) {
		BinaryEntry<PageKey, Object> binEntryLock = (BinaryEntry<PageKey, Object>) entry;

		PageKey key = binEntryLock.getKey();
		QueuePage pageId = key.getQueuePage();

		assert key.getSequenceNumber() == PageKey.LOCK_SEQ_NO;

		BinaryEntry<PageKey, Integer> binEntryInfo = getInfoEntry(binEntryLock.getBackingMapContext(), pageId);
		// The info entry must exist; a missing value fails on unboxing.
		int curSeqNo = binEntryInfo.getValue();
		int cNew = curSeqNo + 1;
		// more items than can fit in page
		if (cNew > _pageSize) {
			return 2;
		}

		// Not synthetic, so this counts as a regular update of the lock entry.
		binEntryLock.setValue(Boolean.TRUE, false);
		// The lock clears itself after DELETE_LOCK_DURATION if nothing removes it.
		binEntryLock.expire(DELETE_LOCK_DURATION);

		return 0;
	}

	
	@Override
	public void readExternal(PofReader in) throws IOException {
		this._pageSize = in.readInt(PAGE_SIZE_ATTR);
	}

	@Override
	public void writeExternal(PofWriter out) throws IOException {
		out.writeInt(PAGE_SIZE_ATTR, _pageSize);
	}

	@Override
	public int getImplVersion() {
		return IMPL_VERSION;
	}
}
