package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Relative and indexed files: a header, then one slot a record. The header is
 * "NBFH", the organization, the recording mode, two spare bytes, the minimum
 * and maximum record lengths, the length of the key definition block, twelve
 * spare bytes, and the key definition block itself (none for relative files).
 * A slot is a flag byte (1 in use, 0 empty), the record length and the record
 * area's maximum length of data; slot n (from 1) follows the header at
 * (n - 1) * slot size.
 */
abstract class SlotFile extends OpenFile {

	static final byte[] MAGIC = { 'N', 'B', 'F', 'H' };
	static final int HEADER_LENGTH = 32;

	final int organization;
	KeyDef keyDef;
	long dataStart;
	int slotSize;
	/** Length of the record read last by readSlot. */
	int slotLength;

	SlotFile(File file, int organization) {
		super(file);
		this.organization = organization;
	}

	/** Reads the header of an existing file into a new handler, or returns null if it has none. */
	static SlotFile probe(File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] h = new byte[HEADER_LENGTH];
			if (in.read(h) != HEADER_LENGTH || !Arrays.equals(Arrays.copyOf(h, 4), MAGIC)) {
				return null;
			}
			SlotFile f = h[4] == FcdArea.ORG_INDEXED ? new IndexedFile(file) : new RelativeFile(file);
			f.variable = h[5] == 1;
			f.minLength = KeyDef.be32(h, 8);
			f.maxLength = KeyDef.be32(h, 12);
			int kl = KeyDef.be32(h, 16);
			if (kl > 0) {
				byte[] k = new byte[kl];
				in.readFully(k);
				f.keyDef = new KeyDef(k);
			}
			f.dataStart = HEADER_LENGTH + kl;
			f.slotSize = 5 + f.maxLength;
			return f;
		}
	}

	@Override
	int open(FcdArea fcd, int mode) throws IOException {
		if (mode == FcdArea.MODE_OUTPUT) {
			if (maxLength <= 0 || (organization == FcdArea.ORG_INDEXED && (keyDef == null || keyDef.keys.length == 0))) {
				return FS_ATTRIBUTE_CONFLICT;
			}
			raf = new RandomAccessFile(file, "rw");
			raf.setLength(0);
			byte[] kd = keyDef == null ? new byte[0] : keyDef.block;
			byte[] h = new byte[HEADER_LENGTH];
			System.arraycopy(MAGIC, 0, h, 0, 4);
			h[4] = (byte) organization;
			h[5] = (byte) (variable ? 1 : 0);
			KeyDef.putBe32(h, 8, minLength);
			KeyDef.putBe32(h, 12, maxLength);
			KeyDef.putBe32(h, 16, kd.length);
			raf.write(h);
			raf.write(kd);
			dataStart = HEADER_LENGTH + kd.length;
		} else {
			if (!file.isFile()) {
				return FS_NO_FILE;
			}
			SlotFile stored = probe(file);
			if (stored == null || stored.organization != organization
					|| (maxLength != 0 && maxLength != stored.maxLength)) {
				return FS_ATTRIBUTE_CONFLICT;
			}
			raf = new RandomAccessFile(file, mode == FcdArea.MODE_INPUT ? "r" : "rw");
			variable = stored.variable;
			minLength = stored.minLength;
			maxLength = stored.maxLength;
			keyDef = stored.keyDef;
			dataStart = stored.dataStart;
			fcd.setLengths(minLength, maxLength);
			fcd.setVariable(variable);
		}
		slotSize = 5 + maxLength;
		return opened();
	}

	/** Called once the file is open; builds whatever the organization keeps in memory. */
	abstract int opened() throws IOException;

	long slotCount() throws IOException {
		return Math.max(0, (raf.length() - dataStart) / slotSize);
	}

	long slotOffset(long n) {
		return dataStart + (n - 1) * slotSize;
	}

	/** The slot at a record address; an address inside the header means the first slot. */
	long slotOf(long reladdr) {
		return reladdr < dataStart ? 1 : (reladdr - dataStart) / slotSize + 1;
	}

	boolean used(long n) throws IOException {
		byte[] flag = new byte[1];
		return n >= 1 && readAt(slotOffset(n), flag, 1) == 1 && flag[0] == 1;
	}

	/**
	 * Returns slot n's record in a buffer of the maximum length (space-filled
	 * after its length, which goes to slotLength), or null when the slot is empty.
	 */
	byte[] readSlot(long n) throws IOException {
		if (n < 1) {
			return null;
		}
		byte[] s = new byte[slotSize];
		if (readAt(slotOffset(n), s, slotSize) < 5 || s[0] != 1) {
			return null;
		}
		slotLength = Math.min(KeyDef.be32(s, 1), maxLength);
		byte[] data = Arrays.copyOfRange(s, 5, 5 + maxLength);
		Arrays.fill(data, slotLength, maxLength, (byte) ' ');
		return data;
	}

	void writeSlot(long n, byte[] data, int len) throws IOException {
		byte[] s = new byte[slotSize];
		s[0] = 1;
		KeyDef.putBe32(s, 1, len);
		System.arraycopy(data, 0, s, 5, len);
		raf.seek(slotOffset(n));
		raf.write(s);
	}

	void clearSlot(long n) throws IOException {
		raf.seek(slotOffset(n));
		raf.write(0);
	}

	/** Delivers slot n to the record area and sets the record address. */
	void deliverSlot(FcdArea fcd, long n, byte[] data) {
		fcd.setReladdr(slotOffset(n));
		deliver(fcd, data, variable ? slotLength : maxLength);
	}
}
