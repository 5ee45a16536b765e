/*
 * Maps external decimal text to and from a COBOL item. Inbound text is parsed and stored through
 * the COBOL descriptor's StoreNumeric. Outbound, the value is loaded through the COBOL descriptor
 * and written as its toString in the ANSI code page.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.references.intRef;

public class ExternalEncodedNumeric extends ExternalItem {
	public ExternalEncodedNumeric() { 
		this.ctype = 16;
		this.csize = 0;
	}

	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		BigDecimal decimal = null;
		try {
			decimal = this.Parse(xBytes,xOffset,xLen);
		} catch(Exception e) {
			// Unparsable text stores nothing, sets errors to 700 and returns 0.
			errors.value = 700;
			return 0;
		}
		return cobolDesc.StoreNumeric(decimal,bytes,offset,errors);
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		BigDecimal decimal = cobolDesc.LoadNumeric(xBytes, xOffset,errors);
		// The returned count is the text's byte length, with no terminator or padding.
		return this.StoreUTF8Decimal(decimal, bytes, offset);
	}
}
