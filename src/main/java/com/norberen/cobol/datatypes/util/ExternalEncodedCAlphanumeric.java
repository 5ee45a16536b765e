/*
 * Handles text behind a 4-byte signed length, read and written with CompX; the body goes through
 * ExternalEncodedAlphanumeric.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.CompX;
import com.norberen.cobol.references.intRef;

public class ExternalEncodedCAlphanumeric extends ExternalEncodedAlphanumeric {
	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		int len = CompX.load32bitS(xBytes, xOffset,  4);
		return super.SetCOBOLItem(xBytes, xOffset+4, len, cobolDesc, bytes, offset, errors);
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		// The body is written 4 bytes in, then its length fills the prefix; "ABC" gives a prefix
		// of 3 and returns 7.
		int len = super.GetCOBOLItem(cobolDesc, xBytes, xOffset, bytes, offset+4, errors);
		CompX.store32bitS(len, bytes, offset, 4);
		return len+4;
	}
}
