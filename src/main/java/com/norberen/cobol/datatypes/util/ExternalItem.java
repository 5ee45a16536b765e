package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.CodePage;

/**
 * Base for external encodings. SetCOBOLItem reads xLen external bytes into COBOL storage.
 * GetCOBOLItem reads COBOL data through cobolDesc and writes the external form to bytes. Both
 * return the number of bytes written.
 */
public abstract class ExternalItem extends COBOLDesc {
	public abstract int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors);
	public abstract int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors);

	/* 
	 * int to alpha method
	 * This method transfers a signed/unsigned display number to an alphanumeric item,
	 * dropping a leading plus sign and leading zeros.
	 */	
	int StoreUTF8Integer(byte[] xBytes,int xOffset,byte[] bytes,int offset,int len) {
		// A sign counts only in the first position. For example, "+000120" gives "120" (length 3),
		// "-00045" gives "-45", and "+0000" gives "0".
		int flen = 0;
		boolean flds = false;
		int woffset = offset;
		for(int i = 0;i < len;i += 1) {
			if(i == 0) {
				if(xBytes[xOffset + i] == '+') 
					continue;
				if(xBytes[xOffset + i] == '-') {
					bytes[woffset++] = '-';
					flen++;
					continue;
				}
			}
			if(flds) {
				bytes[woffset++] = xBytes[xOffset + i];
				flen++;
			} else if(xBytes[xOffset + i] != '0') {
				flds = true;
				bytes[woffset++] = xBytes[xOffset + i];
				flen++;
			}
		}
		if(!flds) {
			woffset = offset;
			bytes[woffset++] = '0';
			flen = 1;
		}
		return flen;
	}

	/* 
	 * Decimal to alpha method
	 * Converts the decimal to its string form and transfers it to alphanumeric
	 */
	int StoreUTF8Decimal(BigDecimal decimal,byte[] bytes,int offset) {
		String dspstr = decimal.toString();
		byte[] ubytes = CodePage.ANSI.getBytes(dspstr);
		System.arraycopy(ubytes, 0, bytes, offset, ubytes.length);
		return ubytes.length;
	}

	protected BigDecimal Parse(byte[] xBytes,int xOffset,int xLen) {
		return BigDecimal.parse(xBytes, xOffset, xLen);
	}
}
