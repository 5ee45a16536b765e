/*
 * Maps external decimal text for an integer of bsize bytes to and from a COBOL item. Inbound text
 * is copied unchanged for COBOL ctype 19 or 20; otherwise it is parsed, optionally range-checked
 * and stored numerically. Outbound, the COBOL value is loaded and written as decimal text.
 */
package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.datatypes.DataField;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.references.intRef;

public class ExternalEncodedBinaryNumeric extends ExternalItem {	
	int     bsize;
	/**
	 * Scratch space for the 16-byte path, which reads up to cdigits+1 = 39 bytes from it.
	 */
	byte[]  tgtBuff;
		
	public ExternalEncodedBinaryNumeric(int bsize,boolean signed) {
		this.ctype = 16;
		this.csize = 0;
		this.bsize = bsize;
		if(signed)
			this.csign = 1;
		else this.csign = 0;
		this.cusage = 7;			
		this.cattr = 0;			
		this.cscaling = 0;
		this.cpic = null;
		switch(bsize) {
		case 1: this.cdigits = 3; break;
		case 2: this.cdigits = 5; break;
		case 4: this.cdigits = 9; break;
		case 8: this.cdigits = 19; break;
		case 16: this.cdigits = 38; break;
		}
		this.tgtBuff = new byte[40];
	}

	/**
	 * Sets only cusage and bsize, so GetCOBOLItem takes its non-7 branches, which format with
	 * toString.
	 */
	public ExternalEncodedBinaryNumeric(boolean signed) {
		this.ctype = 16;
		this.csize = 0;
		if(signed) { 
			this.cusage = 1;
			this.bsize = 4;
		} else {
			this.cusage = 2;
			this.bsize = 8;
		}
	}
	
	public int SetCOBOLItem(byte[] xBytes,int xOffset,int xLen, COBOLDesc cobolDesc, byte[] bytes,int offset,intRef errors) {
		BigDecimal decimal = null;
		if(cobolDesc.ctype == 19 ||
		   cobolDesc.ctype == 20) {
			return cobolDesc.StoreUTF8Bytes(xBytes,xOffset,xLen,bytes,offset,errors);
		} else {
			try {
				decimal = this.Parse(xBytes,xOffset,xLen);
			} catch(Exception e) {
				errors.value = 700;
				return 0;
			}
			// When IM_VALIDATE() is true, CheckLoadOverFlow's code goes into errors. A nonzero
			// code returns 0 without storing unless IM_Continue() holds; in that case the value is
			// stored and the code stays set for the caller.
			if(IM_VALIDATE() &&
			   (errors.value = this.CheckLoadOverFlow(decimal, this.bsize, cobolDesc.csign)) != 0 &&
			   !IM_Continue()
				) 
				return 0;
			return cobolDesc.StoreNumeric(decimal,bytes,offset,errors);
		} 
	}

	public int GetCOBOLItem(COBOLDesc cobolDesc, byte[] xBytes,int xOffset,byte[] bytes,int offset,intRef errors) {
		String dspstr = null;
		BigDecimal decimal = cobolDesc.LoadNumeric(xBytes, xOffset,errors);
		if(this.cusage == 7) {
			switch(this.bsize) {
			case 1:
				if(this.csign == 0) dspstr = decimal.toString();
				else dspstr = decimal.toString();
				break;
			case 2: 
				if(this.csign == 0) dspstr = decimal.toString();
				else dspstr = decimal.toString();
				break;
			case 4:
				if(this.csign == 0) dspstr = decimal.toString();
				else dspstr = decimal.toString();
				break;
			case 8: 
				if(this.csign == 0) dspstr = decimal.toString();
				else dspstr = decimal.toString();
				break;
			case 16: {
				if(this.csign == 0) BigDecimal.storeDisplayU(decimal,this.tgtBuff, 0, this.cdigits, 0);
				else BigDecimal.storeDisplayLS(decimal,this.tgtBuff, 0, this.cdigits, 0);
				// StoreUTF8Integer drops a leading '+' and leading zeros, so a buffer of '-', 36
				// zeros and "42" yields "-42" with length 3, and all zeros yield "0".
				return this.StoreUTF8Integer(this.tgtBuff, 0, bytes, offset, this.csign == 0?this.cdigits:this.cdigits+1);
			}
			}
		} else if(this.bsize == 4) {
			dspstr = decimal.toString();
		} else {
			dspstr = decimal.toString();
		}
		byte[] ubytes = DataField.GetUTF8Bytes(dspstr);
		System.arraycopy(ubytes, 0, bytes, offset, ubytes.length);
		return ubytes.length;
	}
}
