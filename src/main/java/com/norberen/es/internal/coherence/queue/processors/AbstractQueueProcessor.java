/*
 * Gives the queue processors shared lookups for a page's bookkeeping entries (head, tail, info,
 * access, lock) and for item entries in a separate data cache. Each bookkeeping entry is keyed by
 * the page plus a reserved sequence number and lives in the processed entry's backing map. Every
 * lookup ends in getEntry, which turns the key into Binary form and returns a writable backing-map
 * entry or, when readOnly is set, a read-only one.
 */
package com.norberen.es.internal.coherence.queue.processors;

import com.norberen.es.internal.coherence.CicsQueue;
import com.norberen.es.internal.coherence.data.FileData;
import com.norberen.es.internal.coherence.queue.PageKey;
import com.norberen.es.internal.coherence.queue.QueuePage;
import com.tangosol.io.AbstractEvolvable;
import com.tangosol.net.BackingMapContext;
import com.tangosol.util.Binary;
import com.tangosol.util.BinaryEntry;
import com.tangosol.util.InvocableMap;

public abstract class AbstractQueueProcessor<V, R> extends AbstractEvolvable implements InvocableMap.EntryProcessor<PageKey, V, R>, QueueProcessorResult {

	private static final long serialVersionUID = -2381257698350119385L;

	public static final int TS_PAGE_SIZE = 64 * 1024 - 1;
	public static final int TD_PAGE_SIZE = 10;

	/**
	 * Milliseconds; the lock processors pass it to expire on a page's lock entry.
	 */
	public static final int DELETE_LOCK_DURATION = 120000; // Two minutes

	protected final static int PAGE_EXPIRY = 600000; // 10 minutes

	protected BinaryEntry<PageKey, PageKey> getHeadEntry(BackingMapContext ctx, QueuePage page) {
		return getHeadEntry(ctx, page, false);
	}

	protected BinaryEntry<PageKey, PageKey> getHeadEntry(BackingMapContext ctx, QueuePage page, boolean readOnly) {
		return getEntry(ctx, new PageKey(page, PageKey.HEAD_SEQ_NO), readOnly);
	}

	protected BinaryEntry<PageKey, PageKey> getTailEntry(BackingMapContext ctx, QueuePage page) {
		return getTailEntry(ctx, page, false);
	}

	protected BinaryEntry<PageKey, PageKey> getTailEntry(BackingMapContext ctx, QueuePage page, boolean readOnly) {
		return getEntry(ctx, new PageKey(page, PageKey.TAIL_SEQ_NO), readOnly);
	}

	protected BinaryEntry<PageKey, Integer> getInfoEntry(BackingMapContext ctx, QueuePage page) {
		return getInfoEntry(ctx, page, false);
	}

	protected BinaryEntry<PageKey, Integer> getInfoEntry(BackingMapContext ctx, QueuePage page, boolean readOnly) {
		return getEntry(ctx, new PageKey(page, PageKey.INFO_SEQ_NO), readOnly);
	}

	protected BinaryEntry<PageKey, Long> getAccessEntry(BackingMapContext ctx, QueuePage page) {
		return getAccessEntry(ctx, page, false);
	}

	protected BinaryEntry<PageKey, Long> getAccessEntry(BackingMapContext ctx, QueuePage page, boolean readOnly) {
		return getEntry(ctx, new PageKey(page, PageKey.ACCESS_SEQ_NO), readOnly);
	}

	/**
	 * Read-only probe; callers treat a null result or an absent entry as an unlocked page.
	 */
	protected BinaryEntry<PageKey, Object> testLockEntry(BackingMapContext ctx, QueuePage page) {
		return getLockEntry(ctx, page, true);
	}

	protected BinaryEntry<PageKey, Object> getLockEntry(BackingMapContext ctx, QueuePage page) {
		return getLockEntry(ctx, page, false);
	}

	protected BinaryEntry<PageKey, Object> getLockEntry(BackingMapContext ctx, QueuePage page, boolean readOnly) {
		return getEntry(ctx, new PageKey(page, PageKey.LOCK_SEQ_NO), readOnly);
	}

	protected BinaryEntry<PageKey, FileData> getDataEntry(BinaryEntry binEntry, Object key) {
		return getDataEntry(binEntry, key, false);
	}

	protected BinaryEntry<PageKey, FileData> getDataEntry(BinaryEntry binEntry, Object key, boolean readOnly) {
		// Resolves the data cache through the processed entry's manager context, by a name derived
		// from that entry's own cache name.
		BackingMapContext ctx = binEntry.getContext().getBackingMapContext(getDataCacheName(binEntry.getBackingMapContext().getCacheName()));
		return getEntry(ctx, key, readOnly);
	}

	protected BinaryEntry getEntry(BackingMapContext ctx, Object key, boolean readOnly) {
		// Keys already in Binary form are used as they are; any other key goes through the
		// context's key-to-internal converter.
		Binary binKey = (Binary) (key instanceof Binary ? key : ctx.getManagerContext().getKeyToInternalConverter().convert(key));
		// readOnly picks getReadOnlyEntry, whose entry cannot be modified; otherwise
		// getBackingMapEntry gives an entry that setValue and remove change.
		return readOnly ? (BinaryEntry) ctx.getReadOnlyEntry(binKey) : (BinaryEntry) ctx.getBackingMapEntry(binKey);
	}

	protected String getDataCacheName(String metaCacheName) {
		// Drops the suffix from the last '$' onward, so a name "Q$meta" passes "Q" to
		// createDataCacheName; a name with no '$' makes substring throw
		// StringIndexOutOfBoundsException.
		return CicsQueue.createDataCacheName(metaCacheName.substring(0, metaCacheName.lastIndexOf('$')));
	}

}
