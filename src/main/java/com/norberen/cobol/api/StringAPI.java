package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.RunUnit;

/**
 * COBOL-callable string conversion between alphanumeric (the run unit's code page), national
 * (UTF-16 in the run-time's default national byte order, as Helper.moveNationalToString reads it
 * with nativeOrder false) and UTF-8 data.
 */
@Callable
public class StringAPI extends SystemProgram {

	public static final int TYPE_ALPHANUMERIC = 0;
	public static final int TYPE_NATIONAL = 1;
	public static final int TYPE_UTF8 = 2;

	/**
	 * Converts srcLen bytes of src, of type srcType, into dst as type dstType. dstLen (4-byte
	 * COMP-X) gives the room in dst, or 0 for the whole of dst, and receives the number of bytes
	 * written. Returns 0, 1 for an unknown type, or 2 when the result was cut to fit.
	 */
	@Callable
	public int CBL_STRING_CONVERT(Reference src, int srcLen, int srcType, Reference dst, Reference dstLen,
			int dstType, int flags, Reference reserved) {
		CodePage in = codePage(srcType);
		CodePage out = codePage(dstType);
		if (in == null || out == null)
			return 1;
		byte[] converted = out.getBytes(in.getString(src.bytes, src.index, srcLen));
		int room = dstLen.get4CompX(0);
		if (room <= 0 || room > dst.length)
			room = dst.length;
		int n = Math.min(room, converted.length);
		System.arraycopy(converted, 0, dst.bytes, dst.index, n);
		dstLen.put4CompX(0, n);
		return n < converted.length ? 2 : 0;
	}

	private CodePage codePage(int type) {
		switch (type) {
		case TYPE_ALPHANUMERIC:
			return RunUnit.getCurrentRunUnit(this).getCurrentCodePage();
		case TYPE_NATIONAL:
			return CodePage.getUnicode(false);
		case TYPE_UTF8:
			return CodePage.getUTF8();
		default:
			return null;
		}
	}
}
