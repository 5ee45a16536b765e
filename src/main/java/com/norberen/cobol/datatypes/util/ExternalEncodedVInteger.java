/*
 * Handles integer text behind a 4-byte signed length, using the 16-byte signed rules of
 * ExternalEncodedBinaryNumeric.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.CompX;
import com.norberen.cobol.references.intRef;

public class ExternalEncodedVInteger extends ExternalEncodedBinaryNumeric {
	public ExternalEncodedVInteger() {
		// A 16-byte signed width gives cdigits 38, so outbound values take the fixed-width display
		// path through tgtBuff and StoreUTF8Integer.
		super(16,true);
	}
	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		int len = CompX.load32bitS(xBytes, xOffset,  4);
		return super.SetCOBOLItem(xBytes, xOffset+4, len, cobolDesc, bytes, offset, errors);
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		int len = super.GetCOBOLItem(cobolDesc, xBytes, xOffset, bytes, offset+4, errors);
		CompX.store32bitS(len, bytes, offset, 4);
		// Returns the text length plus the 4-byte prefix.
		return len+4;
	}
}
