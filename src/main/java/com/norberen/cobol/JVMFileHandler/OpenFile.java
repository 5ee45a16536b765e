package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.norberen.cobol.program.Reference;

/**
 * One open file of the managed file handler. Each operation returns the two
 * file-status characters packed high byte first (for example 0x3233 is "23"),
 * the form dtools' FileStatus reads back; the 9/nnn statuses carry nnn in
 * binary in the low byte.
 */
abstract class OpenFile {

	static final int FS_OK = 0x3030;
	static final int FS_DUPLICATE_CREATED = 0x3032;
	static final int FS_OPTIONAL_CREATED = 0x3035;
	static final int FS_AT_END = 0x3130;
	static final int FS_SEQUENCE_ERROR = 0x3231;
	static final int FS_DUPLICATE_KEY = 0x3232;
	static final int FS_NOT_FOUND = 0x3233;
	static final int FS_BOUNDARY = 0x3234;
	static final int FS_PERMANENT_ERROR = 0x3330;
	static final int FS_NO_FILE = 0x3335;
	static final int FS_OPEN_MODE_NOT_ALLOWED = 0x3337;
	static final int FS_ATTRIBUTE_CONFLICT = 0x3339;
	static final int FS_ALREADY_OPEN = 0x3431;
	static final int FS_NOT_OPEN = 0x3432;
	static final int FS_NO_CURRENT_RECORD = 0x3433;
	static final int FS_BAD_LENGTH = 0x3434;
	static final int FS_NO_NEXT_RECORD = 0x3436;
	static final int FS_NOT_OPEN_INPUT = 0x3437;
	static final int FS_NOT_OPEN_OUTPUT = 0x3438;
	static final int FS_NOT_OPEN_IO = 0x3439;
	/** 9/100: the operation is not valid for this file. */
	static final int FS_INVALID_OPERATION = 0x3964;
	/** 9/018: no whole record at the address read (a fixed record file's end). */
	static final int FS_PART_RECORD = 0x3912;
	/** 9/161: the file has no header to query. */
	static final int FS_NO_HEADER = 0x39A1;

	/** START conditions. */
	static final int EQUAL = 0, GREATER = 1, NOT_LESS = 2, LESS = 3, NOT_GREATER = 4;

	final File file;
	RandomAccessFile raf;
	int openMode;
	boolean sequentialAccess;
	boolean variable;
	int minLength;
	int maxLength;
	/** Set by an at-end or a failed start, so that the next read-next gives 46. */
	boolean noNext;

	OpenFile(File file) {
		this.file = file;
	}

	/**
	 * Opens the file; the FCD's lengths, recording mode and key definition have
	 * been read into this object already and may be replaced from the file.
	 */
	abstract int open(FcdArea fcd, int mode) throws IOException;

	void close() throws IOException {
		if (raf != null) {
			raf.close();
			raf = null;
		}
	}

	int readNext(FcdArea fcd) throws IOException {
		return FS_INVALID_OPERATION;
	}

	int readPrevious(FcdArea fcd) throws IOException {
		return FS_INVALID_OPERATION;
	}

	int readRandom(FcdArea fcd) throws IOException {
		return FS_INVALID_OPERATION;
	}

	int readDirect(FcdArea fcd) throws IOException {
		return FS_INVALID_OPERATION;
	}

	abstract int write(FcdArea fcd) throws IOException;

	int rewrite(FcdArea fcd) throws IOException {
		return FS_INVALID_OPERATION;
	}

	int delete(FcdArea fcd) throws IOException {
		return FS_INVALID_OPERATION;
	}

	int start(FcdArea fcd, int condition) throws IOException {
		return FS_INVALID_OPERATION;
	}

	/** Length of the record to write: the current length for variable records, else the maximum. */
	int writeLength(FcdArea fcd) {
		return variable ? fcd.curLength() : maxLength;
	}

	boolean lengthValid(int len) {
		return len >= (variable ? minLength : 0) && len <= maxLength && len > 0;
	}

	/** Copies a record read from the file into the record area, space-filling the rest. */
	void deliver(FcdArea fcd, byte[] data, int len) {
		Reference rec = fcd.record();
		int n = Math.min(len, maxLength);
		System.arraycopy(data, 0, rec.bytes, rec.index, n);
		if (n < maxLength && !variable) {
			java.util.Arrays.fill(rec.bytes, rec.index + n, rec.index + maxLength, (byte) ' ');
		}
		fcd.setCurLength(n);
	}

	byte[] recordBytes(FcdArea fcd, int len) {
		return fcd.record().getBytes(0, len);
	}

	/** Reads exactly len bytes at pos, or fewer at the end of the file. */
	int readAt(long pos, byte[] buf, int len) throws IOException {
		raf.seek(pos);
		int got = 0;
		while (got < len) {
			int n = raf.read(buf, got, len - got);
			if (n < 0) {
				break;
			}
			got += n;
		}
		return got;
	}
}
