/*
 * Holds a COBOLDesc built from the given type, size, sign, usage, attribute, scaling, digit count
 * and picture, plus an optional backing buffer and offset. The byte-array-picture constructor and
 * the public String one start with no buffer and offset 0, and every constructor leaves FieldSize
 * at 0.
 */
package com.norberen.cobol.datatypes;

import com.norberen.cobol.datatypes.util.COBOLDesc;

public class COBOLField extends DataField {
	public COBOLField(byte[] cpic, int ctype,int csize,int csign,int cusage,int cattr,int cscaling,int cdigits) {
		Desc = new COBOLDesc(ctype,csize,csign,cusage,cattr,cscaling,cdigits,cpic);
		Bytes = null;
		Offset = 0;
		this.FieldSize = 0;	
	}

	public COBOLField(int ctype,int csize,int csign,int cusage,int cattr,int cscaling,int cdigits, String cpic) {
		this(ctype,csize,csign,cusage,cattr,cscaling,cdigits,cpic,null,0);
	}

	protected COBOLField(int ctype,int csize,int csign,int cusage,int cattr,int cscaling,int cdigits, String cpic, byte[] bytes, int offset) {
		Desc = new COBOLDesc(ctype,csize,csign,cusage,cattr,cscaling,cdigits,cpic);
		Bytes = bytes;
		Offset = offset;
		this.FieldSize = 0;
	}
}
