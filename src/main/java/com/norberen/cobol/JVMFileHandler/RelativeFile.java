package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * A relative file: record n is slot n. The relative key travels in the FCD's
 * relative-key field. A slot is the record, space-filled to the maximum
 * length, then a line end whose last byte marks the record present (LF) or
 * deleted (NUL); the line end is CR LF where FcdArea.winDelim says so. A
 * variable file starts with a FileHeader, and each slot with the record
 * length in 2 bytes (4 if the maximum length is 4096 or more) flagged 0x40 in
 * its top bits; the slot is then 4 bytes longer if the maximum length and line
 * end come to 4096 or more.
 */
final class RelativeFile extends SlotFile {

	private static final int LENGTH_FLAG = 0x40;
	private static final byte PRESENT = '\n';
	private static final byte DELETED = 0;

	/** Read-next returns the first record after position (at it, if inclusive). */
	private long position;
	private boolean inclusive;
	/** The current record, or 0. */
	private long current;
	/** Length of the line end: 2 for CR LF, else 1. */
	private int lineEnd;

	RelativeFile(File file) {
		super(file, FcdArea.ORG_RELATIVE);
	}

	@Override
	int open(FcdArea fcd, int mode) throws IOException {
		lineEnd = fcd.winDelim() ? 2 : 1;
		return super.open(fcd, mode);
	}

	@Override
	boolean hasHeader() {
		return variable;
	}

	@Override
	int computeSlotSize() {
		int size = maxLength + lineEnd;
		return variable ? size + (size < 4096 ? 2 : 4) : size;
	}

	/** Length of the record length field at the start of a variable slot. */
	private int lengthField() {
		return variable ? (maxLength < 4096 ? 2 : 4) : 0;
	}

	@Override
	boolean used(long n) throws IOException {
		byte[] mark = new byte[1];
		return n >= 1 && readAt(slotOffset(n) + slotSize - 1, mark, 1) == 1 && mark[0] == PRESENT;
	}

	@Override
	byte[] readSlot(long n) throws IOException {
		if (n < 1) {
			return null;
		}
		byte[] s = new byte[slotSize];
		if (readAt(slotOffset(n), s, slotSize) < slotSize || s[slotSize - 1] != PRESENT) {
			return null;
		}
		int field = lengthField();
		if (field == 2) {
			slotLength = KeyDef.be16(s, 0) & 0x0fff;
		} else if (field == 4) {
			slotLength = KeyDef.be32(s, 0) & 0x0fffffff;
		} else {
			slotLength = maxLength;
		}
		slotLength = Math.min(slotLength, maxLength);
		byte[] data = Arrays.copyOfRange(s, field, field + maxLength);
		Arrays.fill(data, slotLength, maxLength, (byte) ' ');
		return data;
	}

	@Override
	void writeSlot(long n, byte[] data, int len) throws IOException {
		byte[] s = new byte[slotSize];
		Arrays.fill(s, (byte) ' ');
		int field = lengthField();
		if (field == 2) {
			s[0] = (byte) (len >> 8);
			s[1] = (byte) len;
		} else if (field == 4) {
			KeyDef.putBe32(s, 0, len);
		}
		if (field > 0) {
			s[0] |= LENGTH_FLAG;
		}
		System.arraycopy(data, 0, s, field, len);
		if (lineEnd == 2) {
			s[slotSize - 2] = '\r';
		}
		s[slotSize - 1] = PRESENT;
		raf.seek(slotOffset(n));
		raf.write(s);
	}

	@Override
	void clearSlot(long n) throws IOException {
		raf.seek(slotOffset(n) + slotSize - 1);
		raf.write(DELETED);
	}

	@Override
	int opened() {
		position = 0;
		inclusive = false;
		current = 0;
		return FS_OK;
	}

	@Override
	int readNext(FcdArea fcd) throws IOException {
		if (noNext) {
			return FS_NO_NEXT_RECORD;
		}
		long count = slotCount();
		for (long n = inclusive ? position : position + 1; n <= count; n++) {
			byte[] data = readSlot(n);
			if (data != null) {
				return found(fcd, n, data);
			}
		}
		// a read-previous now returns the last record
		position = count + 1;
		inclusive = false;
		noNext = true;
		return FS_AT_END;
	}

	@Override
	int readPrevious(FcdArea fcd) throws IOException {
		for (long n = Math.min(inclusive ? position : position - 1, slotCount()); n >= 1; n--) {
			byte[] data = readSlot(n);
			if (data != null) {
				return found(fcd, n, data);
			}
		}
		return FS_AT_END;
	}

	@Override
	int readRandom(FcdArea fcd) throws IOException {
		byte[] data = readSlot(fcd.relativeKey());
		if (data == null) {
			return FS_NOT_FOUND;
		}
		return found(fcd, fcd.relativeKey(), data);
	}

	@Override
	int readDirect(FcdArea fcd) throws IOException {
		long n = slotOf(fcd.reladdr());
		byte[] data = readSlot(n);
		return data == null ? FS_NOT_FOUND : found(fcd, n, data);
	}

	private int found(FcdArea fcd, long n, byte[] data) {
		position = n;
		inclusive = false;
		current = n;
		noNext = false;
		fcd.setRelativeKey(n);
		deliverSlot(fcd, n, data);
		return FS_OK;
	}

	@Override
	int write(FcdArea fcd) throws IOException {
		if (openMode == FcdArea.MODE_INPUT || (openMode == FcdArea.MODE_IO && sequentialAccess)) {
			return FS_NOT_OPEN_OUTPUT;
		}
		int len = writeLength(fcd);
		if (!lengthValid(len)) {
			return FS_BAD_LENGTH;
		}
		long n;
		if (sequentialAccess) {
			n = slotCount() + 1;
			fcd.setRelativeKey(n);
		} else {
			n = fcd.relativeKey();
			if (n < 1) {
				return FS_BOUNDARY;
			}
			if (used(n)) {
				return FS_DUPLICATE_KEY;
			}
		}
		writeSlot(n, recordBytes(fcd, len), len);
		return FS_OK;
	}

	@Override
	int rewrite(FcdArea fcd) throws IOException {
		long n = target(fcd);
		if (n <= 0) {
			return (int) -n;
		}
		int len = writeLength(fcd);
		if (!lengthValid(len)) {
			return FS_BAD_LENGTH;
		}
		writeSlot(n, recordBytes(fcd, len), len);
		return FS_OK;
	}

	@Override
	int delete(FcdArea fcd) throws IOException {
		long n = target(fcd);
		if (n <= 0) {
			return (int) -n;
		}
		clearSlot(n);
		current = 0;
		return FS_OK;
	}

	/** The record a rewrite or delete acts on, or the negated status when there is none. */
	private long target(FcdArea fcd) throws IOException {
		if (sequentialAccess) {
			return current > 0 ? current : -FS_NO_CURRENT_RECORD;
		}
		long n = fcd.relativeKey();
		return used(n) ? n : -FS_NOT_FOUND;
	}

	@Override
	int start(FcdArea fcd, int condition) throws IOException {
		long key = fcd.relativeKey();
		long count = slotCount();
		long found = 0;
		switch (condition) {
		case EQUAL:
			found = used(key) ? key : 0;
			break;
		case GREATER:
		case NOT_LESS:
			for (long n = Math.max(1, condition == GREATER ? key + 1 : key); n <= count && found == 0; n++) {
				found = used(n) ? n : 0;
			}
			break;
		default:
			for (long n = Math.min(count, condition == LESS ? key - 1 : key); n >= 1 && found == 0; n--) {
				found = used(n) ? n : 0;
			}
			break;
		}
		if (found == 0) {
			noNext = true;
			return FS_NOT_FOUND;
		}
		position = found;
		inclusive = true;
		noNext = false;
		fcd.setRelativeKey(found);
		return FS_OK;
	}
}
