package com.norberen.cobol.JVMFileHandler;

import java.io.File;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.filehandler.ManagedFCD;

/**
 * Field access to a 216-byte FCD (the layout of dtools' Fcd and of
 * ManagedFCD; binary fields are big-endian). Pointers are resolved through
 * ManagedFCD.
 */
final class FcdArea {

	static final int STATUS = 0;
	static final int ORGANIZATION = 5;
	static final int ACCESS_MODE = 6;
	static final int OPEN_MODE = 7;
	static final int RECORDING_MODE = 8;
	static final int OSP_FLAGS = 20;
	static final int KEY_ID = 60;
	static final int KEY_LENGTH = 66;
	static final int CUR_LENGTH = 88;
	static final int MIN_LENGTH = 92;
	static final int MAX_LENGTH = 96;
	static final int RELADDR = 128;
	static final int RELATIVE_KEY = 144;
	static final int HANDLE = 152;

	static final int ORG_LINE_SEQUENTIAL = 0;
	static final int ORG_SEQUENTIAL = 1;
	static final int ORG_INDEXED = 2;
	static final int ORG_RELATIVE = 3;

	static final int ACCESS_SEQUENTIAL = 0;

	static final int MODE_INPUT = 0;
	static final int MODE_OUTPUT = 1;
	static final int MODE_IO = 2;
	static final int MODE_EXTEND = 3;
	static final int MODE_CLOSED = 128;

	final ManagedFCD managed;
	final Reference fcd;

	FcdArea(Reference fcd, RunUnit runUnit) {
		this.fcd = fcd;
		this.managed = new ManagedFCD(fcd, runUnit);
	}

	void setStatus(int status) {
		fcd.putUByte(STATUS, (status >> 8) & 0xff);
		fcd.putUByte(STATUS + 1, status & 0xff);
	}

	int organization() {
		return fcd.getUByte(ORGANIZATION);
	}

	void setOrganization(int org) {
		fcd.putUByte(ORGANIZATION, org);
	}

	boolean sequentialAccess() {
		return (fcd.getUByte(ACCESS_MODE) & 0x7f) == ACCESS_SEQUENTIAL;
	}

	int openMode() {
		return fcd.getUByte(OPEN_MODE);
	}

	void setOpenMode(int mode) {
		fcd.putUByte(OPEN_MODE, mode);
	}

	boolean variable() {
		return fcd.getUByte(RECORDING_MODE) == 1;
	}

	void setVariable(boolean variable) {
		fcd.putUByte(RECORDING_MODE, variable ? 1 : 0);
	}

	/**
	 * Whether line ends are CR LF: the files' platform default, turned round by
	 * OSP flag 0x08.
	 */
	boolean winDelim() {
		return (File.separatorChar == '\\') != ((fcd.getUByte(OSP_FLAGS) & 0x08) != 0);
	}

	int keyId() {
		return fcd.get2CompX(KEY_ID);
	}

	int keyLength() {
		return fcd.get2CompX(KEY_LENGTH);
	}

	int curLength() {
		return fcd.get4CompX(CUR_LENGTH);
	}

	void setCurLength(int len) {
		fcd.put4CompX(CUR_LENGTH, len);
	}

	int minLength() {
		return fcd.get4CompX(MIN_LENGTH);
	}

	int maxLength() {
		return fcd.get4CompX(MAX_LENGTH);
	}

	void setLengths(int min, int max) {
		fcd.put4CompX(MIN_LENGTH, min);
		fcd.put4CompX(MAX_LENGTH, max);
	}

	long reladdr() {
		return fcd.get8CompX(RELADDR);
	}

	void setReladdr(long addr) {
		fcd.put8CompX(RELADDR, addr);
	}

	long relativeKey() {
		return fcd.get8CompX(RELATIVE_KEY);
	}

	void setRelativeKey(long key) {
		fcd.put8CompX(RELATIVE_KEY, key);
	}

	int handle() {
		return fcd.get4CompX(HANDLE);
	}

	void setHandle(int handle) {
		fcd.fillBytes(HANDLE, (byte) 0, 8);
		fcd.put4CompX(HANDLE, handle);
	}

	/** The record area; callers read and write it at record().index. */
	Reference record() {
		return managed.getRecordArea();
	}

	/** The file named in the FCD. */
	File file() {
		return new File(name());
	}

	/** The file name, trailing spaces and nulls removed, and the double quotes around a name with spaces. */
	String name() {
		int len = managed.getNameLength();
		Reference name = managed.getNameArea();
		byte[] b = name.getBytes(0, len);
		int start = 0;
		int end = b.length;
		while (end > 0 && (b[end - 1] == ' ' || b[end - 1] == 0)) {
			end--;
		}
		if (end - start >= 2 && b[start] == '"' && b[end - 1] == '"') {
			start++;
			end--;
		}
		return new String(b, start, end - start);
	}

	/** The caller's key definition block, or null when the FCD has none. */
	KeyDef keyDef() {
		if (!managed.hasKeydefArea()) {
			return null;
		}
		Reference area = managed.getKeydefArea();
		int len = area.get2CompX(0);
		return len < 14 ? null : new KeyDef(area.getBytes(0, len));
	}
}
