/*
 * Handles zero-terminated text around ExternalEncodedAlphanumeric: the terminator sets the inbound
 * length and is appended outbound.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.references.intRef;

public class ExternalEncodedNAlphanumeric extends ExternalEncodedAlphanumeric {
	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		int len;
		// xLen is ignored. A zero byte must lie inside xBytes, or the scan throws
		// ArrayIndexOutOfBoundsException.
		for(len = 0;xBytes[xOffset + len] != 0;len++);
		return super.SetCOBOLItem(xBytes, xOffset, len, cobolDesc, bytes, offset, errors);
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		int len = super.GetCOBOLItem(cobolDesc, xBytes, xOffset, bytes, offset, errors);
		// bytes needs one spare byte after the text; "ABC" returns 4.
		bytes[offset+len] = 0;
		return len+1;
	}
}
