package com.norberen.cobol.JVMFileHandler;

import java.util.Arrays;

/**
 * A key definition block as the FCD's keydef area holds it (the layout that
 * dtools' KeyDefGlobal, KeyDefKey and KeyDefCmp describe, all big-endian):
 * a 14-byte global part (length at 0, key count at 6), then 16 bytes per key
 * (component count at 0, offset of its first component in the block at 2,
 * flags at 4, sparse character at 6), then 10 bytes per component (flags at 0,
 * type at 1, record offset at 2, length at 6).
 */
final class KeyDef {

	static final int KEY_DUPLICATES = 0x40;
	static final int KEY_SPARSE = 0x02;
	/** Component flag: the component sorts in descending order (sort keys). */
	static final int COMP_DESCENDING = 0x40;

	/** One key: its components as record offsets and lengths. */
	static final class Key {
		int[] offsets;
		int[] lengths;
		boolean[] descending;
		boolean duplicates;
		boolean sparse;
		byte sparseChar;
		int length;

		byte[] extract(byte[] rec, int recIndex) {
			byte[] k = new byte[length];
			int p = 0;
			for (int i = 0; i < offsets.length; i++) {
				System.arraycopy(rec, recIndex + offsets[i], k, p, lengths[i]);
				p += lengths[i];
			}
			return k;
		}

		/** A sparse key whose bytes are all the sparse character is left out of the index. */
		boolean isSuppressed(byte[] key) {
			if (!sparse) {
				return false;
			}
			for (byte b : key) {
				if (b != sparseChar) {
					return false;
				}
			}
			return true;
		}
	}

	final byte[] block;
	final Key[] keys;

	KeyDef(byte[] block) {
		this.block = block;
		int count = be16(block, 6);
		keys = new Key[count];
		for (int i = 0; i < count; i++) {
			int kp = 14 + 16 * i;
			Key key = new Key();
			int comps = be16(block, kp);
			int cp = be16(block, kp + 2);
			key.duplicates = (block[kp + 4] & KEY_DUPLICATES) != 0;
			key.sparse = (block[kp + 4] & KEY_SPARSE) != 0;
			key.sparseChar = block[kp + 6];
			key.offsets = new int[comps];
			key.lengths = new int[comps];
			key.descending = new boolean[comps];
			for (int c = 0; c < comps; c++) {
				int p = cp + 10 * c;
				key.descending[c] = (block[p] & COMP_DESCENDING) != 0;
				key.offsets[c] = be32(block, p + 2);
				key.lengths[c] = be32(block, p + 6);
				key.length += key.lengths[c];
			}
			keys[i] = key;
		}
	}

	/** Length of the whole block, from its first two bytes. */
	static int blockLength(byte[] b, int index) {
		return ((b[index] & 0xff) << 8) | (b[index + 1] & 0xff);
	}

	static KeyDef read(byte[] b, int index) {
		return new KeyDef(Arrays.copyOfRange(b, index, index + blockLength(b, index)));
	}

	static int be16(byte[] b, int p) {
		return ((b[p] & 0xff) << 8) | (b[p + 1] & 0xff);
	}

	static int be32(byte[] b, int p) {
		return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
	}

	static void putBe32(byte[] b, int p, int v) {
		b[p] = (byte) (v >> 24);
		b[p + 1] = (byte) (v >> 16);
		b[p + 2] = (byte) (v >> 8);
		b[p + 3] = (byte) v;
	}

	/** Unsigned byte-wise comparison; a shorter array that is a prefix sorts first. */
	static int compare(byte[] a, byte[] b) {
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++) {
			int d = (a[i] & 0xff) - (b[i] & 0xff);
			if (d != 0) {
				return d;
			}
		}
		return a.length - b.length;
	}
}
