/*
 * Sets a page-wide lock on the page of the processed head or tail entry, expiring after
 * DELETE_LOCK_DURATION, then reports how full the page is. It returns 1 when entered through the
 * tail and the info count plus one exceeds the page size. It returns 2 when entered through the
 * head with no item after the head and a full page, and 0 otherwise. While the lock entry is
 * present, the add and access processors return a page-locked response.
 */
package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.net.BackingMapContext;
import com.tangosol.util.Binary;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

/**
 * Processor for a {@link #process(InvocableMap.Entry)} method that locks Queue by trapping the Coherence lock
 * and performing a direct check for the queue entry.
 *
 */
// SUPPRESS CHECKSTYLE:StyleCheck
public class LockQueuePageProcessor extends AbstractQueueProcessor<Object, Integer>
		implements PortableObject {

	private int _pageSize;

	private final static int PAGE_SIZE_ATTR = 0;
	private final static int IMPL_VERSION = 1;

	private static final long serialVersionUID = 9080139099733635227L;

	/**
	 * Construct an instance of {@link LockQueuePageProcessor}.
	 */
	public LockQueuePageProcessor() {
	}

	/**
	 * Construct an instance of {@link LockQueuePageProcessor}.
	 */
	public LockQueuePageProcessor(int pageSize) {
		_pageSize = pageSize;
	}

	@Override
	public Integer process(InvocableMap.Entry<PageKey, Object> entry) {
		BinaryEntry<PageKey, Object> binEntry = (BinaryEntry<PageKey, Object>) entry;

		PageKey pageKey = entry.getKey();
		QueuePage pageId = pageKey.getQueuePage();
		
		int entrySeqNo = pageKey.getSequenceNumber();
		BackingMapContext backingMapContext = binEntry.getBackingMapContext();

		BinaryEntry<PageKey, Object> binEntryLock = getLockEntry(backingMapContext, pageId);

		// The lock is set before any fullness check, so it stays in place whatever code is
		// returned.
		binEntryLock.setValue(Boolean.TRUE, false);
		binEntryLock.expire(DELETE_LOCK_DURATION);

		BinaryEntry<PageKey, Integer> binEntryInfo = getInfoEntry(backingMapContext, pageId);
		
		if (binEntryInfo.isPresent()) {
			int curSeqNo = binEntryInfo.getValue();

			if (entrySeqNo == PageKey.TAIL_SEQ_NO) {
				int cNew = curSeqNo + 1;

				// With page size 10 and an info count of 10, cNew is 11, so the tail page is full
				// and 1 is returned.
				if (cNew > _pageSize) {
					return 1;
				}
			} else {
				assert entrySeqNo == PageKey.HEAD_SEQ_NO;
				Binary binKeyNext = findNextKeyInPage(binEntry);

				// Returns 2 only when no item follows the current head and the info count has
				// reached the page size.
				if (binKeyNext == null && (curSeqNo + 1) > _pageSize) {
					return 2;
				}
			}
		}

		return 0;
	}

	/**
	 * Starts after the sequence number stored in the head entry's value and returns the Binary key
	 * of the first present data entry; null when the head is absent or no item is found before the
	 * tail.
	 */
	protected Binary findNextKeyInPage(BinaryEntry<PageKey, Object> binEntryHead) {
		if (!binEntryHead.isPresent()) {
			return null;
		}
		
		BinaryEntry<PageKey, PageKey> binEntryTail = null;
		
		PageKey keyCurrentHead = (PageKey) binEntryHead.getValue();
		QueuePage pageId = keyCurrentHead.getQueuePage();
		int seqNo = keyCurrentHead.getSequenceNumber();

		do {
			seqNo++;
			
			// Get entry for page at next seq. no and check if exists
			BinaryEntry<PageKey, FileData> binEntryNext = getDataEntry(binEntryHead, new PageKey(pageId, seqNo));
			 
			if(binEntryNext.isPresent()) {
				return binEntryNext.getBinaryKey();
			}
			
			// Check we have not reached the tail
			if (binEntryTail == null) {
				// Looked up once, read-only, after the first miss; with head at 3 and tail at 5
				// the loop checks 4 and 5, and with no tail only 4.
				binEntryTail = getTailEntry(binEntryHead.getBackingMapContext(), pageId, true);
			}
		} while (binEntryTail.isPresent() && seqNo < binEntryTail.getValue().getSequenceNumber());

		return null;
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
