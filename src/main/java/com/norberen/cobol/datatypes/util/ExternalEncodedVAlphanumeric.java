/*
 * Handles text behind an 8-byte header made of two 4-byte signed words. Inbound, the length comes
 * from the second word; outbound, both words receive the written length.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.CompX;
import com.norberen.cobol.references.intRef;

public class ExternalEncodedVAlphanumeric extends ExternalEncodedAlphanumeric {
	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		int len = CompX.load32bitS(xBytes, xOffset+4,  4);
		return super.SetCOBOLItem(xBytes, xOffset+8, len, cobolDesc, bytes, offset, errors);
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		// "ABC" is written at offset+8, both words become 3, and 11 is returned.
		int len = super.GetCOBOLItem(cobolDesc, xBytes, xOffset, bytes, offset+8, errors);
		CompX.store32bitS(len, bytes, offset, 4);
		CompX.store32bitS(len, bytes, offset+4, 4);
		return len+8;
	}
}
