/*
 * Maps external text to and from a COBOL item. Inbound text is parsed and stored numerically when
 * the COBOL ctype is 16, 17 or 18, and is copied by StoreUTF8Bytes otherwise. Outbound, a ctype 16
 * item is rendered as decimal text through StoreUTF8Decimal.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.references.intRef;

public class ExternalEncodedAlphanumeric extends ExternalItem {
	public ExternalEncodedAlphanumeric() { 
		this.ctype = 19;
		this.csize = 0;
	}

	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		// For COBOL ctype 16, 17 or 18 the text is parsed as a number. An unparsable value stores
		// nothing, sets errors to 700 and returns 0.
		if(cobolDesc.ctype == 16 ||
		   cobolDesc.ctype == 17 ||
		   cobolDesc.ctype == 18) {
			BigDecimal decimal = null;
			try {
				decimal = this.Parse(xBytes,xOffset,xLen);
			} catch(Exception e) {
				errors.value = 700;
				return 0;
			}
			return cobolDesc.StoreNumeric(decimal,bytes,offset,errors);
		} 
		return cobolDesc.StoreUTF8Bytes(xBytes,xOffset,xLen,bytes,offset,errors);
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		// Only ctype 16 is rendered numerically here, so 17 and 18 fall through to the
		// descriptor's ConvertToUTF8.
		if(cobolDesc.ctype == 16) {
			BigDecimal decimal = cobolDesc.LoadNumeric(xBytes, xOffset,errors);
			return this.StoreUTF8Decimal(decimal, bytes, offset);
		}
		return cobolDesc.ConvertToUTF8(xBytes,xOffset,bytes,offset,errors);
	}		
}
