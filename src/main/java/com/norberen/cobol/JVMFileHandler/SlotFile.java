package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Relative and indexed files: the records sit in slots, slot n (from 1) at
 * (n - 1) * slot size after the data start. An indexed file starts with a
 * FileHeader; its slot is a flag byte (1 in use, 0 empty), the record length
 * and the record area's maximum length of data. RelativeFile lays out its
 * slots in its own way.
 */
abstract class SlotFile extends OpenFile {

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

	/** Whether the file starts with a FileHeader. */
	boolean hasHeader() {
		return true;
	}

	/** The size of one slot, once the lengths are known. */
	int computeSlotSize() {
		return 5 + maxLength;
	}

	@Override
	int open(FcdArea fcd, int mode) throws IOException {
		if (mode == FcdArea.MODE_OUTPUT) {
			if (maxLength <= 0 || (organization == FcdArea.ORG_INDEXED && (keyDef == null || keyDef.keys.length == 0))) {
				return FS_ATTRIBUTE_CONFLICT;
			}
			raf = new RandomAccessFile(file, "rw");
			raf.setLength(0);
			dataStart = hasHeader() ? FileHeader.write(raf, organization, variable, minLength, maxLength, keyDef) : 0;
		} else {
			if (!file.isFile()) {
				return FS_NO_FILE;
			}
			FileHeader stored = FileHeader.read(file);
			if (stored == null) {
				// only a fixed relative file has no header; the FCD gives its lengths
				if (hasHeader() || maxLength <= 0) {
					return FS_ATTRIBUTE_CONFLICT;
				}
				dataStart = 0;
			} else {
				if (stored.organization != organization || (maxLength != 0 && maxLength != stored.maxLength)) {
					return FS_ATTRIBUTE_CONFLICT;
				}
				variable = stored.variable;
				minLength = stored.minLength;
				maxLength = stored.maxLength;
				keyDef = stored.keyDef;
				dataStart = stored.dataStart;
				fcd.setLengths(minLength, maxLength);
				fcd.setVariable(variable);
			}
			raf = new RandomAccessFile(file, mode == FcdArea.MODE_INPUT ? "r" : "rw");
		}
		slotSize = computeSlotSize();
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
