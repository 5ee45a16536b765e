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
 * Processor for a {@link #process(InvocableMap.Entry)} method that atomically read items in
 * a page from a queue.
 *
 */
// SUPPRESS CHECKSTYLE:StyleCheck
public class AccessQueueProcessor extends AbstractQueueProcessor<Object, CicsQueueResponse> implements PortableObject {

	private static final long serialVersionUID = 3198364690387382007L;

	private int _sequenceNo;  // last accessed sequence number for this queue
	private long _lastAccess; // last access time for record

	/**
	 * Constructor for implementation of {@link PortableObject}.
	 */
	public AccessQueueProcessor() {
	}

	/**
	 * Construct an instance of {@link AccessQueueProcessor}.
	 * 
	 * @param sequenceNo last accessed sequence number for this queue
	 * @param lastAccess last access time for record
	 */
	public AccessQueueProcessor(short sequenceNo, long lastAccess) {
		this._sequenceNo = sequenceNo;
		this._lastAccess = lastAccess;
	}

	/**
	 * Runs on the head sentinel of a page. It reads item _sequenceNo, moves head on to the next
	 * data entry that is present, and stamps the access time.
	 */
	@Override
	public CicsQueueResponse process(InvocableMap.Entry<PageKey, Object> entry) {

		BinaryEntry<PageKey, Object> binEntryHead = (BinaryEntry<PageKey, Object>) entry;

		PageKey headKey = binEntryHead.getKey();
		assert headKey.getSequenceNumber() == PageKey.HEAD_SEQ_NO;

		QueuePage pageId = headKey.getQueuePage();

		// The lock is tested before any write, so a locked page is left unchanged.
		BinaryEntry<PageKey, Object> binPageLock = testLockEntry(binEntryHead.getBackingMapContext(), pageId);

		if (binPageLock != null && binPageLock.isPresent()) {
			//the entire page is locked so we return PAGE_LOCKED response
			return new CicsQueueResponse(3);
		}

		BinaryEntry<PageKey, Long> binEntryAccess = getAccessEntry(binEntryHead.getBackingMapContext(), pageId);
		BinaryEntry<PageKey, Integer> binEntryInfo = getInfoEntry(binEntryHead.getBackingMapContext(), pageId);

		if (!binEntryInfo.isPresent()) {
			// The page no longer exists - but the sequence number will still be valid, if the periodic cleanup was
			// not executed by the queue. Return "item not found" rather than an exception
			return new CicsQueueResponse(4);
		}

		int curSeqNo = binEntryInfo.getValue();

		if (curSeqNo < _sequenceNo) {
			// The page has less entries than required for the item - but the sequence number will still be valid, if the
			// periodic cleanup was not executed by the queue. Return "item not found" rather than an exception
			return new CicsQueueResponse(4);
		}

		// Head moves past the requested item even when that item's data entry turns out to be
		// missing. When nothing follows in the page, the head sentinel is removed.
		Binary binKeyNext = findNextKeyInPage(binEntryHead, _sequenceNo);

		if (binKeyNext == null) {
			binEntryHead.remove(false);
		} else {
			// findNextKeyInPage already returns the internal key, so it is stored as the head
			// value without converting it again.
			binEntryHead.updateBinaryValue(binKeyNext);
		}

		// The access time is written before the data lookup, so it is updated even when the result
		// is "item not found".
		binEntryAccess.setValue(_lastAccess);

		// Now retrieve the actual FileData at the _sequence value and return it to client
		BinaryEntry<PageKey, FileData> binEntryData = getDataEntry(binEntryHead, new PageKey(pageId, _sequenceNo));

		if (binEntryData.isPresent()) {
			FileData data = binEntryData.getValue();
			return new CicsQueueResponse(0, data);
		} else {
			// The page does not contain an entry for the item - but the sequence number will still be valid,
			// if the periodic cleanup was not executed by the queue. Return "item not found" rather than an exception
			return new CicsQueueResponse(4);
		}
	}

	/**
	 * Probes seqNo+1 upward, bounded by the page's info count. Example: seqNo 3 and count 5 probe
	 * 4 and 5. Because the loop is do/while, one key past the count is still probed when seqNo
	 * already equals the count. The info entry must be present; process checks this before
	 * calling.
	 */
	protected Binary findNextKeyInPage(BinaryEntry<PageKey, Object> binEntryHead, int seqNo) {
		PageKey keyCurrentHead = binEntryHead.getKey();

		QueuePage pageId = keyCurrentHead.getQueuePage();
		int maxPageSeqNo = getInfoEntry(binEntryHead.getBackingMapContext(), pageId).getValue();
		
		do {
			seqNo++;
			
			// Get entry for page at next seq. no and check if exists
			BinaryEntry<PageKey, FileData> binEntryDataNext = getDataEntry(binEntryHead, new PageKey(pageId, seqNo));
			 
			if(binEntryDataNext.isPresent()) {
				return binEntryDataNext.getBinaryKey();
			}
		} while (seqNo < maxPageSeqNo);

		return null;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void readExternal(PofReader in) throws IOException {
		_sequenceNo = in.readInt(SEQUENCE_ATTR);
		_lastAccess = in.readLong(LAST_ACCESS_ATTR);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void writeExternal(PofWriter out) throws IOException {
		out.writeInt(SEQUENCE_ATTR, _sequenceNo);
		out.writeLong(LAST_ACCESS_ATTR, _lastAccess);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public int getImplVersion() {
		return IMPL_VERSION;
	}

	/**
	 * POF indices must match between readExternal and writeExternal. Changing them breaks
	 * deserialization between members running different code.
	 */
	private static final int SEQUENCE_ATTR = 0;
	private static final int LAST_ACCESS_ATTR = 1;

	private static final int IMPL_VERSION = 1;

	@Override
	public boolean equals(Object o) {
		if (o instanceof AccessQueueProcessor) {
			AccessQueueProcessor processor = (AccessQueueProcessor) o;
			return processor._lastAccess == _lastAccess && processor._sequenceNo == _sequenceNo;
		}
		return false;
	}
}
