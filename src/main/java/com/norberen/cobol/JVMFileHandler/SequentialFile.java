package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Line sequential and record sequential files. A line sequential record is a
 * line of text, trailing spaces removed, ended by the platform line separator.
 * A fixed record sequential record is the record area's maximum length. A
 * variable record sequential file starts with a FileHeader; each record is
 * its length in 2 bytes (4 if the maximum length is 4096 or more), the top
 * bits flagged 0x40, then the data, zero-filled to a multiple of 4 bytes and
 * to at least 8. A record flagged otherwise (0x20, as a deleted record or one
 * Data Tools is still moving into place) is passed over.
 */
final class SequentialFile extends OpenFile {

	private static final byte[] NEWLINE = System.lineSeparator().getBytes();

	private static final int LIVE = 0x40;
	private static final int PASSED_OVER = 0x20;

	private final boolean lineSequential;
	/** Where the records start: after the header of a variable file, else 0. */
	private long dataStart;
	/** Length of a variable record's length field, 2 or 4. */
	private int lengthField;
	/** Where the record read last by readRecordAt starts. */
	private long recStart;
	/** Where the next read-next starts. */
	private long nextPos;
	/** Start of the current record, or -1. */
	private long curPos = -1;
	/** Bytes the current record takes in the file, and the length of its data. */
	private int curSize;
	private int curDataLength;

	SequentialFile(File file, boolean lineSequential) {
		super(file);
		this.lineSequential = lineSequential;
	}

	@Override
	int open(FcdArea fcd, int mode) throws IOException {
		if (lineSequential) {
			// trailing spaces are dropped on write and restored on read, as for fixed records
			variable = false;
		}
		if (maxLength <= 0) {
			return FS_ATTRIBUTE_CONFLICT;
		}
		boolean exists = file.isFile();
		if (mode != FcdArea.MODE_OUTPUT && !exists) {
			return FS_NO_FILE;
		}
		FileHeader stored = null;
		if (!lineSequential && mode != FcdArea.MODE_OUTPUT) {
			stored = FileHeader.read(file);
			if (stored == null ? variable
					: stored.organization != FcdArea.ORG_SEQUENTIAL || maxLength != stored.maxLength) {
				return FS_ATTRIBUTE_CONFLICT;
			}
			if (stored != null) {
				variable = stored.variable;
				minLength = stored.minLength;
				fcd.setLengths(minLength, maxLength);
				fcd.setVariable(variable);
			}
		}
		raf = new RandomAccessFile(file, mode == FcdArea.MODE_INPUT ? "r" : "rw");
		if (mode == FcdArea.MODE_OUTPUT) {
			raf.setLength(0);
			dataStart = variable ? FileHeader.write(raf, FcdArea.ORG_SEQUENTIAL, true, minLength, maxLength, null) : 0;
		} else {
			dataStart = stored == null ? 0 : stored.dataStart;
		}
		lengthField = maxLength < 4096 ? 2 : 4;
		nextPos = mode == FcdArea.MODE_EXTEND ? raf.length() : dataStart;
		return FS_OK;
	}

	@Override
	int readNext(FcdArea fcd) throws IOException {
		if (noNext) {
			return FS_NO_NEXT_RECORD;
		}
		byte[] data = readRecordAt(nextPos);
		if (data == null) {
			noNext = true;
			curPos = -1;
			return FS_AT_END;
		}
		curPos = recStart;
		nextPos = recStart + curSize;
		fcd.setReladdr(curPos);
		deliver(fcd, data, curDataLength);
		return FS_OK;
	}

	@Override
	int readPrevious(FcdArea fcd) throws IOException {
		long end = curPos >= 0 ? curPos : nextPos;
		if (end <= dataStart) {
			return FS_AT_END;
		}
		long start;
		if (lineSequential) {
			start = lineStartBefore(end);
		} else if (variable) {
			// the records can only be walked forwards: find the last one before end
			start = -1;
			for (long p = dataStart; p < end && readRecordAt(p) != null && recStart < end; p = recStart + curSize) {
				start = recStart;
			}
			if (start < 0) {
				return FS_AT_END;
			}
		} else {
			start = Math.max(0, end - maxLength);
		}
		byte[] data = readRecordAt(start);
		curPos = start;
		nextPos = start + curSize;
		noNext = false;
		fcd.setReladdr(curPos);
		deliver(fcd, data, curDataLength);
		return FS_OK;
	}

	/**
	 * Reads the record at the record address. An address inside the header of
	 * a variable file reads no record: the next read-next returns the first.
	 * At or past the end of a line sequential file the read answers end of file.
	 */
	@Override
	int readDirect(FcdArea fcd) throws IOException {
		long addr = fcd.reladdr();
		noNext = false;
		if (addr < dataStart) {
			nextPos = dataStart;
			curPos = -1;
			fcd.setCurLength(0);
			return FS_OK;
		}
		if (variable && (readRecordAt(addr) == null || recStart != addr)) {
			return FS_NOT_FOUND;
		}
		nextPos = addr;
		int status = readNext(fcd);
		if (status == FS_AT_END) {
			return lineSequential ? FS_AT_END : variable ? FS_NOT_FOUND : FS_PART_RECORD;
		}
		return status;
	}

	@Override
	int write(FcdArea fcd) throws IOException {
		if (openMode != FcdArea.MODE_OUTPUT && openMode != FcdArea.MODE_EXTEND) {
			return FS_NOT_OPEN_OUTPUT;
		}
		int len = writeLength(fcd);
		if (!lengthValid(len)) {
			return FS_BAD_LENGTH;
		}
		byte[] data = recordBytes(fcd, len);
		raf.seek(raf.length());
		if (lineSequential) {
			int end = len;
			while (end > 0 && data[end - 1] == ' ') {
				end--;
			}
			raf.write(data, 0, end);
			raf.write(NEWLINE);
		} else if (variable) {
			byte[] block = new byte[Math.max(8, (lengthField + len + 3) / 4 * 4)];
			if (lengthField == 2) {
				block[0] = (byte) (len >> 8);
				block[1] = (byte) len;
			} else {
				KeyDef.putBe32(block, 0, len);
			}
			block[0] |= LIVE;
			System.arraycopy(data, 0, block, lengthField, len);
			raf.write(block);
		} else {
			raf.write(data);
		}
		return FS_OK;
	}

	@Override
	int rewrite(FcdArea fcd) throws IOException {
		if (curPos < 0) {
			return FS_NO_CURRENT_RECORD;
		}
		int len = writeLength(fcd);
		byte[] data = recordBytes(fcd, len);
		if (lineSequential) {
			while (len > 0 && data[len - 1] == ' ') {
				len--;
			}
			if (len > curDataLength) {
				return FS_BAD_LENGTH;
			}
			data = Arrays.copyOf(data, curDataLength);
			Arrays.fill(data, len, curDataLength, (byte) ' ');
			raf.seek(curPos);
		} else if (variable) {
			if (len != curDataLength) {
				return FS_BAD_LENGTH;
			}
			raf.seek(curPos + lengthField);
		} else {
			raf.seek(curPos);
		}
		raf.write(data);
		return FS_OK;
	}

	/**
	 * Deletes the current record of a variable file: its flag becomes 0x20, so
	 * reads pass over it.
	 */
	@Override
	int delete(FcdArea fcd) throws IOException {
		if (lineSequential || !variable) {
			return FS_INVALID_OPERATION;
		}
		if (curPos < 0) {
			return FS_NO_CURRENT_RECORD;
		}
		byte[] first = new byte[1];
		readAt(curPos, first, 1);
		raf.seek(curPos);
		raf.write((first[0] & 0x0f) | PASSED_OVER);
		curPos = -1;
		return FS_OK;
	}

	/**
	 * Reads the record that starts at pos (for a variable file, the first
	 * record flagged 0x40 from pos on), setting recStart, curSize and
	 * curDataLength, or returns null at the end of the file.
	 */
	private byte[] readRecordAt(long pos) throws IOException {
		recStart = pos;
		if (lineSequential) {
			return readLineAt(pos);
		}
		if (variable) {
			byte[] field = new byte[lengthField];
			for (;;) {
				if (readAt(pos, field, lengthField) < lengthField) {
					return null;
				}
				int len = (lengthField == 2 ? KeyDef.be16(field, 0) & 0x0fff : KeyDef.be32(field, 0) & 0x0fffffff);
				int size = Math.max(8, (lengthField + len + 3) / 4 * 4);
				if ((field[0] & 0xf0) == LIVE) {
					len = Math.min(len, maxLength);
					byte[] data = new byte[len];
					readAt(pos + lengthField, data, len);
					recStart = pos;
					curSize = size;
					curDataLength = len;
					return data;
				}
				pos += size;
			}
		}
		byte[] data = new byte[maxLength];
		int got = readAt(pos, data, maxLength);
		if (got <= 0) {
			return null;
		}
		Arrays.fill(data, got, maxLength, (byte) ' ');
		curSize = got;
		curDataLength = maxLength;
		return data;
	}

	private byte[] readLineAt(long pos) throws IOException {
		byte[] chunk = new byte[maxLength + 2];
		int got = readAt(pos, chunk, chunk.length);
		if (got <= 0) {
			return null;
		}
		int nl = indexOf(chunk, got, (byte) '\n');
		int len;
		if (nl >= 0) {
			len = nl;
			curSize = nl + 1;
		} else if (got < chunk.length) {
			len = got;
			curSize = got;
		} else {
			// longer than the record area: the rest of the line is skipped, read into a
			// buffer of its own so the record in chunk stays
			len = maxLength;
			long p = pos + got;
			byte[] rest = new byte[chunk.length];
			for (;;) {
				int n = readAt(p, rest, rest.length);
				int i = indexOf(rest, n, (byte) '\n');
				if (i >= 0 || n < chunk.length) {
					p += i >= 0 ? i + 1 : n;
					break;
				}
				p += n;
			}
			curSize = (int) (p - pos);
		}
		if (len > 0 && chunk[len - 1] == '\r') {
			len--;
		}
		len = Math.min(len, maxLength);
		curDataLength = len;
		return Arrays.copyOf(chunk, len);
	}

	/** Start of the line that ends just before end. */
	private long lineStartBefore(long end) throws IOException {
		long p = end - 1;
		byte[] one = new byte[1];
		if (readAt(p, one, 1) == 1 && one[0] == '\n') {
			p--;
		}
		byte[] chunk = new byte[4096];
		while (p >= 0) {
			long from = Math.max(0, p - chunk.length + 1);
			int n = (int) (p - from + 1);
			readAt(from, chunk, n);
			for (int i = n - 1; i >= 0; i--) {
				if (chunk[i] == '\n') {
					return from + i + 1;
				}
			}
			p = from - 1;
		}
		return 0;
	}

	private static int indexOf(byte[] b, int len, byte v) {
		for (int i = 0; i < len; i++) {
			if (b[i] == v) {
				return i;
			}
		}
		return -1;
	}
}
