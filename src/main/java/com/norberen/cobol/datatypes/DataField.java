package com.norberen.cobol.datatypes;

import com.norberen.cobol.datatypes.util.COBOLDesc;
import com.norberen.cobol.datatypes.util.FieldDesc;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.runtime.core.CodePage;

/**
 * Base of the data field types: a descriptor and the storage (Bytes from Offset, FieldSize bytes
 * long) that it describes. A field is an IObjectControl so that it finds its run unit.
 */
public abstract class DataField implements IObjectControl {

	/** Bytes of a signed packed-decimal (COMP-3) item of d digits: d / 2 + 1 */
	protected static final int[] c3bytes = {
		1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10,
		11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 18, 18, 19, 19, 20 };

	/** Bytes of an unsigned COMP-6 item of d digits: (d + 1) / 2, at least 1 */
	protected static final int[] c6bytes = {
		1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10,
		10, 11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 18, 18, 19, 19 };

	/** Fewest bytes of a signed binary item that hold d nines */
	protected static final int[] c4sbytes = {
		1, 1, 1, 2, 2, 3, 3, 4, 4, 4, 5, 5, 6, 6, 6, 7, 7, 8, 8, 9,
		9, 9, 10, 10, 11, 11, 11, 12, 12, 13, 13, 13, 14, 14, 15, 15, 16, 16, 16 };

	/** Fewest bytes of an unsigned binary item that hold d nines */
	protected static final int[] c4ubytes = {
		1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 5, 5, 5, 6, 6, 7, 7, 8, 8, 8,
		9, 9, 10, 10, 10, 11, 11, 12, 12, 13, 13, 13, 14, 14, 15, 15, 15, 16, 16 };

	/** Most nines an unsigned binary item of l bytes holds */
	protected static final int[] uNinesize = {
		0, 2, 4, 7, 9, 12, 14, 16, 19, 21, 24, 26, 28, 31, 33, 36, 38 };

	public FieldDesc Desc;
	public byte[] Bytes;
	public int Offset;
	public int FieldSize;

	private ObjectControl objectControl = null;

	@Override
	public ObjectControl get__MF_CONTROL() {
		return objectControl;
	}

	@Override
	public void set__MF_CONTROL(ObjectControl value) {
		objectControl = value;
	}

	public static byte[] GetUTF8Bytes(String s) {
		return CodePage.getUTF8().getBytes(s);
	}

	/**
	 * The string in the OEM code page.
	 */
	public byte[] GetOEMBytes(String s) {
		return CodePage.OEM.getBytes(s);
	}

	/**
	 * The string as UTF-16, in COBOL (big-endian) order when the descriptor's national data is
	 * portable.
	 */
	public byte[] GetUTF16Bytes(String s) {
		boolean cobolOrder = (Desc instanceof COBOLDesc) ? ((COBOLDesc) Desc).IsNPORTABLE() : true;
		return CodePage.getUnicode(cobolOrder).getBytes(s);
	}
}
