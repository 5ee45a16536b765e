package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.queue.CicsQueueResponse;
import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.net.BackingMapContext;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

/**
 * Processor for a {@link #process(InvocableMap.Entry)} method that atomically adds a record
 * to a queue.
 *
 */
// SUPPRESS CHECKSTYLE:StyleCheck
public class AddQueueProcessor extends AbstractQueueProcessor<Object, CicsQueueResponse> implements PortableObject {

	private static final long serialVersionUID = -9223363463831769171L;

	protected FileData _element; // element to add
	protected long _limit; // queue limit
	protected long _index; // index required to be assigned to this element
	protected long _lastAccess; // last access time for record
	protected int _pageSize; // page size

	/**
	 * Constructor for implementation of {@link PortableObject}.
	 */
	public AddQueueProcessor() {
	}

	/**
	 * Construct an instance of {@link AddQueueProcessor}.
	 * 
	 * @param element
	 *             element to add
	 * @param limit
	 *             queue limit
	 * @param index
	 *             index required to be assigned to this element
	 * @param lastAccess
	 *             last access time for record
	 * @param pageSize
	 *             page size
	 */
	public AddQueueProcessor(FileData element, long limit, long index, long lastAccess, int pageSize) {
		this._element = element;
		this._limit = limit;
		this._index = index;
		this._lastAccess = lastAccess;
		this._pageSize = pageSize;
	}

	/**
	 * Runs on the tail sentinel of the target page. A present tail means a normal append; an
	 * absent tail means either a new page or a page already filled.
	 */
	@Override
	public CicsQueueResponse process(InvocableMap.Entry<PageKey, Object> entry) {

		BinaryEntry<PageKey, Object> binEntryTail = (BinaryEntry<PageKey, Object>) entry;

		if (binEntryTail.isPresent()) {
			// This is the common case where a new entry can be added to an a existing tail
			return processAdd(binEntryTail);
		} else {
			// There is no tail key - check if its the start of a new queue
			return processFirst(binEntryTail);
		}

	}

	protected CicsQueueResponse processAdd(BinaryEntry<PageKey, Object> binEntryTail) {

		PageKey tailKey = binEntryTail.getKey();
		QueuePage pageId = tailKey.getQueuePage();

		assert tailKey.getSequenceNumber() == PageKey.TAIL_SEQ_NO;

		BackingMapContext backingMapContext = binEntryTail.getBackingMapContext();
		// Head is first read read-only, and is fetched writable only when it has to be created
		// below.
		BinaryEntry<PageKey, PageKey> headEntry = getHeadEntry(backingMapContext, pageId, true);

		BinaryEntry<PageKey, Object> binPageLock = testLockEntry(backingMapContext, pageId);

		if (binPageLock != null && binPageLock.isPresent()) {
			//the entire page is locked so we return PAGE_LOCKED response
			return new CicsQueueResponse(3);
		}

		BinaryEntry<PageKey, Long> binEntryAccess = getAccessEntry(backingMapContext, pageId);
		BinaryEntry<PageKey, Integer> binEntryInfo = getInfoEntry(backingMapContext, pageId);

		// When the tail exists the info entry is expected to exist too; a missing value would fail
		// on unboxing.
		int curSeqNo = binEntryInfo.getValue();

		int nextSeqNo = curSeqNo + 1;
		// Sequence numbers within a page start at 1. Example: page 2 with pageSize 10 has base 20;
		// with info 4 the next item is 5, giving queue index 25.
		long pageBaseIndex = pageId.getPage() * _pageSize;
		long cicsSeqNo = pageBaseIndex + nextSeqNo;

		// The limit is checked before the page-full test, so a full queue is reported even at a
		// page boundary.
		if (cicsSeqNo > _limit) {
			// Queue is full
			return new CicsQueueResponse(5, _limit);
		}

		// Removing the tail is what marks the page as filled. A later add to this page takes the
		// processFirst path, where the info count returns the same code 1.
		if (nextSeqNo > _pageSize) {
			// The Tail page is full - remove this sentinel entry and return out condition
			binEntryTail.remove(false);

			// Returns the queue index of the last item stored in this page.
			return new CicsQueueResponse(1, pageBaseIndex + curSeqNo);
		}

		binEntryAccess.setValue(_lastAccess);

		// add the item to the data page
		PageKey newKey = new PageKey(pageId, nextSeqNo);
		BinaryEntry<PageKey, FileData> binEntryData = getDataEntry(binEntryTail, newKey);
		assert (!binEntryData.isPresent());
		// The info count, data entry and tail are all written in this one call. Readers bound
		// their scans by the info count or the tail, so all three must move together.
		binEntryInfo.setValue(nextSeqNo);
		binEntryData.setValue(_element);
		// update tail sentinel
		binEntryTail.setValue(newKey);

		// If the head sentinel was not defined then the page is a
		// partial page (typically used for queues where reads and
		// write are not interleaved.
		if (headEntry == null || !headEntry.isPresent()) {
			headEntry = getHeadEntry(backingMapContext, pageId, false);
			headEntry.setValue(newKey);
		}

		return new CicsQueueResponse(0, cicsSeqNo);
	}

	/**
	 * Tail is absent here. Either this page was filled (its tail was removed in processAdd) or the
	 * page has not been started.
	 */
	protected CicsQueueResponse processFirst(BinaryEntry<PageKey, Object> binEntryTail) {

		PageKey tailKey = binEntryTail.getKey();
		QueuePage pageId = tailKey.getQueuePage();
		
		BackingMapContext backingMapContext = binEntryTail.getBackingMapContext();
		BinaryEntry<PageKey, PageKey> binEntryHead = getHeadEntry(backingMapContext, pageId);

		BinaryEntry<PageKey, Object> binPageLock = testLockEntry(backingMapContext, pageId);

		if (binPageLock != null && binPageLock.isPresent()) {
			//the entire page is locked so we return PAGE_LOCKED response
			return new CicsQueueResponse(3);
		}

		BinaryEntry<PageKey, Long> binEntryAccess = getAccessEntry(backingMapContext, pageId);
		BinaryEntry<PageKey, Integer> binEntryInfo = getInfoEntry(backingMapContext, pageId);

		if (binEntryInfo.isPresent()) {
			// If info key is present we need to check the number of entries in this page
			// If there is no tail, check if the number of entries is less than the pagesize to make sure
			// the tail sentinel was not removed
			int curSeqNo = binEntryInfo.getValue();
			int nextSeqNo = curSeqNo + 1;

			if (nextSeqNo > _pageSize) {
				// The Tail page is full - return out condition
				long pageBaseIndex = pageId.getPage() * _pageSize;
				return new CicsQueueResponse(1, pageBaseIndex + curSeqNo);
			}
			// Info present with no tail is only valid for a full page; a non-full page in that
			// state is treated as corrupt.
			throw new IllegalStateException("Tail missing non-full page:" + pageId + "," + curSeqNo);
		}

		assert (!binEntryHead.isPresent());

		long pageBaseIndex = pageId.getPage() * _pageSize;
		// _index must equal this page's base index, meaning the caller expects to write the page's
		// first item. Any other value returns 6 without writing.
		if (pageBaseIndex != _index) {
			// Queue was deleted?
			return new CicsQueueResponse(6);
		}

		binEntryAccess.setValue(_lastAccess);

		// The first item of a page has sequence 1, and head and tail both point at it.
		int nextSeqNo = 1;
		PageKey newKey = new PageKey(pageId, nextSeqNo);
		// create head sentinel
		binEntryHead.setValue(newKey);
		// create tail sentinel
		binEntryTail.setValue(newKey);
		// create an item entry
		BinaryEntry<PageKey, FileData> binEntryData = getDataEntry(binEntryTail, newKey);
		binEntryData.setValue(_element);
		binEntryInfo.setValue(1);
		return new CicsQueueResponse(0, pageBaseIndex + nextSeqNo);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void readExternal(PofReader in) throws IOException {
		_element = in.readObject(ELEMENT_ATTR);
		_limit = in.readLong(LIMIT_ATTR);
		_index = in.readLong(SEQNO_ATTR);
		_lastAccess = in.readLong(LAST_ACCESS_ATTR);
		_pageSize = in.readInt(PAGE_SIZE_ATTR);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void writeExternal(PofWriter out) throws IOException {
		out.writeObject(ELEMENT_ATTR, _element);
		out.writeLong(LIMIT_ATTR, _limit);
		out.writeLong(SEQNO_ATTR, _index);
		out.writeLong(LAST_ACCESS_ATTR, _lastAccess);
		out.writeInt(PAGE_SIZE_ATTR, _pageSize);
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
	 * POF indices shared by readExternal and writeExternal; they must stay in step.
	 */
	private static final int ELEMENT_ATTR = 0;
	private static final int LIMIT_ATTR = 1;
	private static final int SEQNO_ATTR = 2;
	private static final int LAST_ACCESS_ATTR = 3;
	private static final int PAGE_SIZE_ATTR = 4;

	private static final int IMPL_VERSION = 1;

	@Override
	public boolean equals(Object o) {
		if (o instanceof AddQueueProcessor) {
			AddQueueProcessor processor = (AddQueueProcessor) o;
			return processor._element.equals(_element) && processor._index == _index && processor._limit == _limit
					&& processor._lastAccess == _lastAccess;
		}
		return false;
	}

}
