/*
 * Describes an external fixed-width binary number. SetCOBOLItem decodes the external bytes with
 * this descriptor's own LoadNumeric and passes the value to the COBOL descriptor's StoreNumeric.
 * GetCOBOLItem loads the value through the COBOL descriptor and writes csize bytes in this item's
 * binary form.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.CompX;
import com.norberen.cobol.references.intRef;

public class ExternalBinaryNumeric extends ExternalItem {
	public ExternalBinaryNumeric(int bsize,boolean signed) {
		this.ctype = 16;
		this.csize = bsize;
		if(signed)
			this.csign = 1;
		else this.csign = 0;
		this.cusage = 7;			
		this.cattr = 0;			
		this.cscaling = 0;
		this.cpic = null;
		// Widths of 1, 2, 4, 8 and 16 bytes give 3, 5, 10, 19 (signed) or 20 (unsigned), and 38
		// digits. For example, 2 bytes reach 65535, which has five digits.
		switch(this.csize) {
		case 1: this.cdigits = 3; break;
		case 2: this.cdigits = 5; break;
		case 4: this.cdigits = 10; break;
		case 8: if(signed) this.cdigits = 19; else this.cdigits = 20; break;
		case 16: this.cdigits = 38; break;
		}
	}

	/**
	 * Sets only cusage and width: cusage 1 with 4 bytes when signed, or cusage 2 with 8 bytes when
	 * unsigned. GetCOBOLItem then takes the single or double path.
	 */
	public ExternalBinaryNumeric(boolean signed) {
		this.ctype = 16;
		if(signed) { 
			this.cusage = 1;
			this.csize = 4;
		} else {
			this.cusage = 2;
			this.csize = 8;
		}
	}
	
	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		// xLen is not consulted; the width comes from csize. After a load error nothing is stored
		// and 0 is returned.
		BigDecimal decimal = LoadNumeric(xBytes,xOffset,errors);
		if(errors.value == 0)
			return cobolDesc.StoreNumeric(decimal,bytes,offset,errors);
		return 0;
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		BigDecimal decimal = cobolDesc.LoadNumeric(xBytes, xOffset,errors);
		// cusage 7 writes through CompX 32-bit routines for 1, 2 or 4 bytes, 64-bit ones for 8
		// bytes, and BigDecimal's storeCompX for 16, using the unsigned form when csign is 0.
		if(this.cusage == 7) {
			switch(this.csize) {
			case 1: 
			case 2: 
			case 4: if(this.csign == 0) CompX.store32bitU(BigDecimal.getUInt(decimal, 0), bytes, offset, this.csize);
					else CompX.store32bitS(BigDecimal.getInt(decimal, 0), bytes, offset, this.csize);
					break;
			case 8: if(this.csign == 0) CompX.store64bitU(BigDecimal.getULong(decimal, 0), bytes, offset, this.csize);
					else CompX.store64bitS(BigDecimal.getLong(decimal, 0), bytes, offset, this.csize);
					break;
			case 16: if(this.csign == 0) BigDecimal.storeCompXU(decimal, bytes, offset, this.csize, this.cdigits, 0);
					else BigDecimal.storeCompXS(decimal, bytes, offset, this.csize, this.cdigits, 0);
					break;
			}
		} else if(this.csize == 4) {
			BigDecimal.storeSingle(BigDecimal.getSingle(decimal), bytes, offset);
		} else {
			BigDecimal.storeDouble(BigDecimal.getDouble(decimal), bytes, offset);
		}
		// The external width is returned as the written length.
		return this.csize;
	}
}
