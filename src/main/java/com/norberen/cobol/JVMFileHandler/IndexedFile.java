/*
 * Keeps an indexed file as numbered slots plus one in-memory TreeSet per key, rebuilt at open from
 * every occupied slot. Reads walk the key-of-reference index from a saved position entry. start
 * sets that position inclusively, so the next read-next returns the entry it found; found sets it
 * exclusively, so read-next moves past it. Writes add a new slot at nextSlot. Rewrite and delete
 * find their slot through target, drop the record's old entries, then change the slot. Operations
 * return file status codes as ints; target returns them negated.
 */
package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * An indexed file: the records sit in slots in the order written, and each key
 * of the key definition has an index, rebuilt in memory when the file is
 * opened, ordered by key value and then by slot, so duplicates come back in
 * the order they were written.
 */
final class IndexedFile extends SlotFile {

	/** An index entry; a null key sorts after every key. */
	static final class Entry implements Comparable<Entry> {
		final byte[] key;
		final long slot;

		Entry(byte[] key, long slot) {
			this.key = key;
			this.slot = slot;
		}

		@Override
		public int compareTo(Entry o) {
			if (key == null || o.key == null) {
				// Two null keys compare by slot alone; a null key sorts above any non-null key,
				// which is what the end-of-file sentinel in readNext depends on.
				return key == o.key ? Long.compare(slot, o.slot) : key == null ? 1 : -1;
			}
			int c = KeyDef.compare(key, o.key);
			return c != 0 ? c : Long.compare(slot, o.slot);
		}
	}

	/**
	 * One index per key in key definition order; index 0 belongs to the prime key, which write,
	 * rewrite and target treat as keys[0].
	 */
	private TreeSet<Entry>[] indexes;
	private long nextSlot;
	/** Key of reference, and read-next returns the first entry after position (at it, if inclusive). */
	private int keyOfReference;
	private Entry position;
	private boolean inclusive;
	/** Slot of the current record, or 0. */
	private long current;
	private byte[] lastPrimeWritten;

	IndexedFile(File file) {
		super(file, FcdArea.ORG_INDEXED);
	}

	@Override
	@SuppressWarnings("unchecked")
	int opened() throws IOException {
		indexes = new TreeSet[keyDef.keys.length];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = new TreeSet<>();
		}
		long count = slotCount();
		for (long n = 1; n <= count; n++) {
			byte[] data = readSlot(n);
			if (data != null) {
				addEntries(keys(data), n);
			}
		}
		// New records always go after the highest slot at open, so slots cleared by delete are not
		// refilled.
		nextSlot = count + 1;
		keyOfReference = 0;
		// Starting position before any read or start; read-next takes the entry after it.
		position = new Entry(new byte[0], -1);
		inclusive = false;
		current = 0;
		lastPrimeWritten = null;
		return FS_OK;
	}

	private byte[][] keys(byte[] rec) {
		byte[][] k = new byte[keyDef.keys.length][];
		for (int i = 0; i < k.length; i++) {
			k[i] = keyDef.keys[i].extract(rec, 0);
		}
		return k;
	}

	private void addEntries(byte[][] keys, long slot) {
		for (int i = 0; i < keys.length; i++) {
			// A suppressed key value gets no entry, so that record can't be reached through that
			// index.
			if (!keyDef.keys[i].isSuppressed(keys[i])) {
				indexes[i].add(new Entry(keys[i], slot));
			}
		}
	}

	private void removeEntries(byte[][] keys, long slot) {
		for (int i = 0; i < keys.length; i++) {
			// Removes for every key, suppressed or not; removing an entry that isn't there leaves
			// the TreeSet as it was.
			indexes[i].remove(new Entry(keys[i], slot));
		}
	}

	/** The first entry of index i whose key equals key, or null. */
	private Entry find(int i, byte[] key) {
		// Slots start at 1, so slot -1 sorts below every real entry with this key, and ceiling
		// gives the earliest-written duplicate.
		Entry e = indexes[i].ceiling(new Entry(key, -1));
		return e != null && KeyDef.compare(e.key, key) == 0 ? e : null;
	}

	/** The record area, at its maximum length. */
	private byte[] recordArea(FcdArea fcd) {
		return recordBytes(fcd, maxLength);
	}

	@Override
	int readNext(FcdArea fcd) throws IOException {
		if (noNext) {
			return FS_NO_NEXT_RECORD;
		}
		TreeSet<Entry> index = indexes[keyOfReference];
		// Inclusive only right after start, so the started-on entry is itself returned.
		Entry e = inclusive ? index.ceiling(position) : index.higher(position);
		if (e == null) {
			// a read-previous now returns the last record
			position = new Entry(null, Long.MAX_VALUE);
			inclusive = false;
			noNext = true;
			return FS_AT_END;
		}
		return found(fcd, e);
	}

	@Override
	int readPrevious(FcdArea fcd) throws IOException {
		TreeSet<Entry> index = indexes[keyOfReference];
		Entry e = inclusive ? index.floor(position) : index.lower(position);
		return e == null ? FS_AT_END : found(fcd, e);
	}

	@Override
	int readRandom(FcdArea fcd) throws IOException {
		int k = fcd.keyId();
		if (k >= indexes.length) {
			return FS_INVALID_OPERATION;
		}
		Entry e = find(k, keyDef.keys[k].extract(recordArea(fcd), 0));
		if (e == null) {
			return FS_NOT_FOUND;
		}
		keyOfReference = k;
		return found(fcd, e);
	}

	@Override
	int readDirect(FcdArea fcd) throws IOException {
		long n = slotOf(fcd.reladdr());
		byte[] data = readSlot(n);
		if (data == null) {
			return FS_NOT_FOUND;
		}
		// The position is taken from the key of reference, so the next sequential read continues
		// from this record in that index.
		return found(fcd, new Entry(keyDef.keys[keyOfReference].extract(data, 0), n));
	}

	private int found(FcdArea fcd, Entry e) throws IOException {
		byte[] data = readSlot(e.slot);
		position = e;
		inclusive = false;
		current = e.slot;
		noNext = false;
		deliverSlot(fcd, e.slot, data);
		return FS_OK;
	}

	@Override
	int write(FcdArea fcd) throws IOException {
		// Write is refused for input files and for I-O files opened with sequential access.
		if (openMode == FcdArea.MODE_INPUT || (openMode == FcdArea.MODE_IO && sequentialAccess)) {
			return FS_NOT_OPEN_OUTPUT;
		}
		int len = writeLength(fcd);
		if (!lengthValid(len)) {
			return FS_BAD_LENGTH;
		}
		byte[] data = recordArea(fcd);
		byte[][] keys = keys(data);
		// Sequential writes need strictly ascending prime keys; lastPrimeWritten is cleared at
		// each open.
		if (sequentialAccess && lastPrimeWritten != null && KeyDef.compare(keys[0], lastPrimeWritten) <= 0) {
			return FS_SEQUENCE_ERROR;
		}
		boolean duplicate = false;
		for (int i = 0; i < keys.length; i++) {
			if (!keyDef.keys[i].isSuppressed(keys[i]) && find(i, keys[i]) != null) {
				if (!keyDef.keys[i].duplicates) {
					return FS_DUPLICATE_KEY;
				}
				duplicate = true;
			}
		}
		long n = nextSlot++;
		writeSlot(n, data, len);
		addEntries(keys, n);
		lastPrimeWritten = keys[0];
		return duplicate ? FS_DUPLICATE_CREATED : FS_OK;
	}

	@Override
	int rewrite(FcdArea fcd) throws IOException {
		int len = writeLength(fcd);
		byte[] data = recordArea(fcd);
		byte[][] keys = keys(data);
		long n = target(keys[0]);
		if (n <= 0) {
			// Undoes target's negation: for example -FS_NOT_FOUND is returned as FS_NOT_FOUND.
			return (int) -n;
		}
		if (!lengthValid(len)) {
			return FS_BAD_LENGTH;
		}
		byte[][] old = keys(readSlot(n));
		boolean duplicate = false;
		// Starts at 1 because target has matched the prime key. Unchanged alternate keys are
		// skipped so the record doesn't clash with its own entry.
		for (int i = 1; i < keys.length; i++) {
			if (!Arrays.equals(keys[i], old[i]) && !keyDef.keys[i].isSuppressed(keys[i]) && find(i, keys[i]) != null) {
				if (!keyDef.keys[i].duplicates) {
					return FS_DUPLICATE_KEY;
				}
				duplicate = true;
			}
		}
		// Must come before addEntries: an unchanged key gives an equal entry (same key, same
		// slot), so adding first and removing afterwards would leave it out of the index.
		removeEntries(old, n);
		writeSlot(n, data, len);
		addEntries(keys, n);
		return duplicate ? FS_DUPLICATE_CREATED : FS_OK;
	}

	@Override
	int delete(FcdArea fcd) throws IOException {
		long n = target(keyDef.keys[0].extract(recordArea(fcd), 0));
		if (n <= 0) {
			return (int) -n;
		}
		removeEntries(keys(readSlot(n)), n);
		clearSlot(n);
		// A following sequential rewrite or delete then gets FS_NO_CURRENT_RECORD.
		current = 0;
		return FS_OK;
	}

	/**
	 * The slot a rewrite or delete acts on: in sequential access the current
	 * record, whose prime key must not have changed; else the record with this
	 * prime key. A status is returned negated when there is none.
	 */
	private long target(byte[] prime) throws IOException {
		if (sequentialAccess) {
			if (current == 0) {
				return -FS_NO_CURRENT_RECORD;
			}
			byte[] cur = keyDef.keys[0].extract(readSlot(current), 0);
			return Arrays.equals(cur, prime) ? current : -FS_SEQUENCE_ERROR;
		}
		Entry e = find(0, prime);
		return e != null ? e.slot : -FS_NOT_FOUND;
	}

	@Override
	int start(FcdArea fcd, int condition) throws IOException {
		int k = fcd.keyId();
		if (k >= indexes.length) {
			return FS_INVALID_OPERATION;
		}
		byte[] key = keyDef.keys[k].extract(recordArea(fcd), 0);
		int n = fcd.keyLength();
		// A partial-key length of zero or one beyond the key means the full key is compared.
		if (n <= 0 || n > key.length) {
			n = key.length;
		}
		byte[] low = Arrays.copyOf(key, key.length);
		byte[] high = Arrays.copyOf(key, key.length);
		// The bytes after the first n are set to 0x00 here and to 0xff in high; key ABCD with n=2
		// gives AB 00 00 and AB FF FF.
		Arrays.fill(low, n, key.length, (byte) 0);
		Arrays.fill(high, n, key.length, (byte) 0xff);
		TreeSet<Entry> index = indexes[k];
		Entry e;
		switch (condition) {
		case EQUAL:
			e = index.ceiling(new Entry(low, -1));
			// EQUAL matches on the first n bytes only.
			if (e != null && KeyDef.compare(Arrays.copyOf(e.key, n), Arrays.copyOf(key, n)) != 0) {
				e = null;
			}
			break;
		case GREATER:
			// Slot Long.MAX_VALUE puts the probe after every entry whose key equals high.
			e = index.higher(new Entry(high, Long.MAX_VALUE));
			break;
		case NOT_LESS:
			e = index.ceiling(new Entry(low, -1));
			break;
		case LESS:
			e = index.lower(new Entry(low, -1));
			break;
		default:
			e = index.floor(new Entry(high, Long.MAX_VALUE));
			break;
		}
		if (e == null) {
			noNext = true;
			return FS_NOT_FOUND;
		}
		keyOfReference = k;
		position = e;
		// Inclusive, so the next read-next returns e itself.
		inclusive = true;
		noNext = false;
		return FS_OK;
	}
}
