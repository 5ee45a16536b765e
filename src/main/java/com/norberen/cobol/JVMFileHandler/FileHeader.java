package com.norberen.cobol.JVMFileHandler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The 128-byte header ahead of the records of variable record sequential,
 * variable relative and indexed files (fixed sequential, fixed relative and
 * line sequential files have none). It holds "NBFH", the organization, the
 * recording mode, two spare bytes, the minimum and maximum record lengths and
 * the length of the key definition block, the rest zero; an indexed file's key
 * definition block follows the header.
 */
final class FileHeader {

	static final byte[] MAGIC = { 'N', 'B', 'F', 'H' };
	static final int LENGTH = 128;

	int organization;
	boolean variable;
	int minLength;
	int maxLength;
	KeyDef keyDef;
	/** Where the records start: after the header and the key definition block. */
	long dataStart;

	/** Reads the header of an existing file, or returns null if it has none. */
	static FileHeader read(File file) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] h = new byte[LENGTH];
			if (in.read(h) != LENGTH || !Arrays.equals(Arrays.copyOf(h, 4), MAGIC)) {
				return null;
			}
			FileHeader f = new FileHeader();
			f.organization = h[4];
			f.variable = h[5] == 1;
			f.minLength = KeyDef.be32(h, 8);
			f.maxLength = KeyDef.be32(h, 12);
			int kl = KeyDef.be32(h, 16);
			if (kl > 0) {
				byte[] k = new byte[kl];
				in.readFully(k);
				f.keyDef = new KeyDef(k);
			}
			f.dataStart = LENGTH + kl;
			return f;
		}
	}

	/** Writes a header (and key definition block) at the start of the file; returns where the records start. */
	static long write(RandomAccessFile raf, int organization, boolean variable, int minLength, int maxLength,
			KeyDef keyDef) throws IOException {
		byte[] kd = keyDef == null ? new byte[0] : keyDef.block;
		byte[] h = new byte[LENGTH];
		System.arraycopy(MAGIC, 0, h, 0, 4);
		h[4] = (byte) organization;
		h[5] = (byte) (variable ? 1 : 0);
		KeyDef.putBe32(h, 8, minLength);
		KeyDef.putBe32(h, 12, maxLength);
		KeyDef.putBe32(h, 16, kd.length);
		raf.seek(0);
		raf.write(h);
		raf.write(kd);
		return LENGTH + kd.length;
	}
}
