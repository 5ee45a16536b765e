package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Line sequential and record sequential files. A line sequential record is a
 * line of text, trailing spaces removed, ended by the platform line separator.
 * A fixed record sequential record is the record area's maximum length; a
 * variable one is its length (4 bytes, big-endian), the data, and the length
 * again, so the file can also be read backwards.
 */
final class SequentialFile extends OpenFile {

	private static final byte[] NEWLINE = System.lineSeparator().getBytes();

	private final boolean lineSequential;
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
		raf = new RandomAccessFile(file, mode == FcdArea.MODE_INPUT ? "r" : "rw");
		if (mode == FcdArea.MODE_OUTPUT) {
			raf.setLength(0);
		}
		nextPos = mode == FcdArea.MODE_EXTEND ? raf.length() : 0;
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
		curPos = nextPos;
		nextPos += curSize;
		fcd.setReladdr(curPos);
		deliver(fcd, data, curDataLength);
		return FS_OK;
	}

	@Override
	int readPrevious(FcdArea fcd) throws IOException {
		long end = curPos >= 0 ? curPos : nextPos;
		if (end <= 0) {
			return FS_AT_END;
		}
		long start;
		if (lineSequential) {
			start = lineStartBefore(end);
		} else if (variable) {
			byte[] len = new byte[4];
			readAt(end - 4, len, 4);
			start = end - 8 - KeyDef.be32(len, 0);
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

	@Override
	int readDirect(FcdArea fcd) throws IOException {
		nextPos = fcd.reladdr();
		noNext = false;
		int status = readNext(fcd);
		return status == FS_AT_END ? FS_NOT_FOUND : status;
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
			byte[] word = new byte[4];
			KeyDef.putBe32(word, 0, len);
			raf.write(word);
			raf.write(data);
			raf.write(word);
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
			raf.seek(curPos + 4);
		} else {
			raf.seek(curPos);
		}
		raf.write(data);
		return FS_OK;
	}

	/**
	 * Reads the record that starts at pos, setting curSize and curDataLength,
	 * or returns null at the end of the file.
	 */
	private byte[] readRecordAt(long pos) throws IOException {
		if (lineSequential) {
			return readLineAt(pos);
		}
		if (variable) {
			byte[] word = new byte[4];
			if (readAt(pos, word, 4) < 4) {
				return null;
			}
			int len = KeyDef.be32(word, 0);
			byte[] data = new byte[len];
			readAt(pos + 4, data, len);
			curSize = len + 8;
			curDataLength = len;
			return data;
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
			// longer than the record area: the rest of the line is skipped
			len = maxLength;
			long p = pos + got;
			for (;;) {
				int n = readAt(p, chunk, chunk.length);
				int i = indexOf(chunk, n, (byte) '\n');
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
