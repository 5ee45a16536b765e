/*
 * Converts data between a COBOL field and an external form chosen by a numeric mode code. The
 * constructor maps the mode to an ExternalItem descriptor. ConvertTo feeds external bytes through
 * that descriptor's SetCOBOLItem into storage laid out by the COBOL field's COBOLDesc. ConvertFrom
 * uses GetCOBOLItem to read COBOL-format bytes and write the external form. Shorter overloads fill
 * in buffers from this field's Bytes, Offset and FieldSize or from the COBOL field's Bytes and
 * Offset. Every overload without an errors parameter turns a nonzero error code into a
 * COBOLRuntimeException.
 */
package com.norberen.cobol.datatypes;

import com.norberen.cobol.datatypes.util.COBOLDesc;
import com.norberen.cobol.datatypes.util.ExternalBinaryNumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedAlphanumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedBinaryNumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedCAlphanumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedNAlphanumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedNumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedVAlphanumeric;
import com.norberen.cobol.datatypes.util.ExternalEncodedVInteger;
import com.norberen.cobol.datatypes.util.ExternalEncodedVNumeric;
import com.norberen.cobol.datatypes.util.ExternalItem;
import com.norberen.cobol.datatypes.util.ExternalVOpaque;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.RunUnit;

public class ExternalField extends DataField {
	/**
	 * Every COBOLRuntimeException thrown here is given this run unit; only the public constructor
	 * assigns it.
	 */
	RunUnit runUnit;

    /*
     * External fields should only be constructed unitialised so the Bytes pointer
     * is set only when this field is used to assign and access data
     * 
     */
	public ExternalField(int mode) {
		this(mode,null,0);
		this.runUnit = RunUnit.getCurrentRunUnit(this);
	}

	ExternalField(int mode,byte[] bytes,int offset) {
		// Several codes share a class: 0x80, 0x180 and 0x91 give ExternalEncodedAlphanumeric, 0x83
		// and 0x181 give ExternalEncodedNumeric, and 0x85 and 0x182 give an 8-byte signed
		// ExternalEncodedBinaryNumeric. The 0x81/0x82 and 0x104/0x105 pairs use the width-free
		// boolean constructors. Any other mode assigns no descriptor here.
		switch(mode) {
		case 0x00000040: this.Desc = new ExternalEncodedNAlphanumeric(); break;
		case 0x00000080:
		case 0x00000180: this.Desc = new ExternalEncodedAlphanumeric(); break;
		case 0x00000081: this.Desc = new ExternalEncodedBinaryNumeric(true); break;
		case 0x00000082: this.Desc = new ExternalEncodedBinaryNumeric(false); break;
		case 0x00000083:
		case 0x00000181: this.Desc = new ExternalEncodedNumeric(); break;
		case 0x00000084: this.Desc = new ExternalEncodedBinaryNumeric(16,true); break;
		case 0x00000085:
		case 0x00000182: this.Desc = new ExternalEncodedBinaryNumeric(8,true); break;
		case 0x00000086: this.Desc = new ExternalEncodedBinaryNumeric(4,true); break;
		case 0x00000087: this.Desc = new ExternalEncodedBinaryNumeric(2,true); break;
		case 0x00000088: this.Desc = new ExternalEncodedBinaryNumeric(1,true); break;
		case 0x00000089: this.Desc = new ExternalEncodedBinaryNumeric(8,false); break;
		case 0x0000008a: this.Desc = new ExternalEncodedBinaryNumeric(4,false); break;
		case 0x0000008b: this.Desc = new ExternalEncodedBinaryNumeric(2,false); break;
		case 0x0000008c: this.Desc = new ExternalEncodedBinaryNumeric(1,false); break;
		case 0x00000091: this.Desc = new ExternalEncodedAlphanumeric(); break;
		case 0x00000100: this.Desc = new ExternalBinaryNumeric(1,true); break;
		case 0x00000101: this.Desc = new ExternalBinaryNumeric(2,true); break;
		case 0x00000102: this.Desc = new ExternalBinaryNumeric(4,true); break;
		case 0x00000103: this.Desc = new ExternalBinaryNumeric(8,true); break;
		case 0x00000104: this.Desc = new ExternalBinaryNumeric(true); break;
		case 0x00000105: this.Desc = new ExternalBinaryNumeric(false); break;
		case 0x00000106: this.Desc = new ExternalEncodedVAlphanumeric(); break;
		case 0x00000107: this.Desc = new ExternalEncodedCAlphanumeric(); break;
		case 0x0000010b: this.Desc = new ExternalEncodedVNumeric(); break;
		case 0x0000010c: this.Desc = new ExternalEncodedVInteger(); break;
		case 0x0000010e: this.Desc = new ExternalVOpaque(); break;
		case 0x00000111: this.Desc = new ExternalBinaryNumeric(1,false); break;
		case 0x00000112: this.Desc = new ExternalBinaryNumeric(2,false); break;
		case 0x00000113: this.Desc = new ExternalBinaryNumeric(4,false); break;
		case 0x00000114: this.Desc = new ExternalBinaryNumeric(8,false); break;
		default:
			break;
		}		
		// FieldSize starts at 0. ConvertFrom sets it later, and the ConvertTo overloads that take
		// no length read it as the external length.
		this.Bytes = bytes;
		this.Offset = offset;
		this.FieldSize = 0;
	}

	/**
	 * Reads xLen bytes at xOffset in this field's external format and stores them at bytes/offset
	 * as cobolField's descriptor lays out. The count written goes into cobolField.FieldSize and is
	 * returned, and any problem is left in errors for the caller.
	 */
	public int ConvertTo(byte[] xBytes,int xOffset,int xLen, COBOLField cobolField, byte[] bytes,int offset,intRef errors) {
		cobolField.FieldSize = ((ExternalItem)this.Desc).SetCOBOLItem(xBytes,xOffset,xLen,(COBOLDesc)cobolField.Desc,bytes,offset,errors);
		return cobolField.FieldSize;
	}

	public int ConvertTo(byte[] xBytes,int xOffset,int xLen, COBOLField cobolField, byte[] bytes,int offset) {
		intRef errors = new intRef(0);
		int fsize = this.ConvertTo(xBytes,xOffset,xLen,cobolField,bytes,offset,errors);
		// By this point the conversion has already written its output and set
		// cobolField.FieldSize. The codes map as follows: 701 is sign, 702 is overflow, 700 is
		// data, 711 is the COBOL field and 712 is the mapping combination. Any other code is
		// quoted in the message, and all of them use error number 200.
		switch(errors.value) {
			case 0:
				break;
			case 701:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid external sign");
			case 702:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid external overflow");
			case 700:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid external data");
			case 711:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid cobol field");
			case 712:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid mapping combination");
			default:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid external data " + errors.value);
		}

		return fsize;
	}

	public int ConvertTo(byte[] xBytes,int xOffset,int xLen, COBOLField cobolField) {
		return this.ConvertTo(xBytes,xOffset,xLen,cobolField,cobolField.Bytes,cobolField.Offset);
	}

	public int ConvertTo(COBOLField cobolField, byte[] bytes,int offset) {
		return this.ConvertTo(this.Bytes,this.Offset,this.FieldSize,cobolField,bytes,offset);
	}

	/**
	 * Reads FieldSize bytes from this field's own buffer, so FieldSize must already hold the
	 * external length; it is 0 after construction.
	 */
	public int ConvertTo(COBOLField cobolField) {
		return this.ConvertTo(this.Bytes,this.Offset,this.FieldSize,cobolField,cobolField.Bytes,cobolField.Offset);
	}

	/**
	 * xBytes/xOffset is read as COBOL data through cobolField's descriptor, and the external form
	 * is written at bytes/offset. The written length becomes this field's FieldSize and is
	 * returned.
	 */
	public int ConvertFrom(byte[] xBytes,int xOffset, COBOLField cobolField, byte[] bytes,int offset,intRef errors) {
		this.FieldSize = ((ExternalItem)this.Desc).GetCOBOLItem((COBOLDesc)cobolField.Desc,xBytes,xOffset,bytes,offset,errors);
		return this.FieldSize;
	}

	public int ConvertFrom(byte[] xBytes,int xOffset, COBOLField cobolField, byte[] bytes,int offset) {
		intRef errors = new intRef(0);		
		int fsize = this.ConvertFrom(xBytes,xOffset,cobolField,bytes,offset,errors);
		// Only 711 and 712 get their own messages here. Every other nonzero code, 700 included,
		// becomes "Invalid external data" followed by the number.
		switch(errors.value) {
			case 0:
				break;
			case 711:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid cobol field");
			case 712:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid mapping combination");
			default:
				throw new COBOLRuntimeException(this.runUnit,200,"Invalid external data " + errors.value);
		}

		return fsize;
	}

	public int ConvertFrom(byte[] xBytes,int xOffset, COBOLField cobolField) {
		return this.ConvertFrom(xBytes,xOffset,cobolField,cobolField.Bytes,cobolField.Offset);
	}

	public int ConvertFrom(COBOLField cobolField, byte[] bytes,int offset) {
		return this.ConvertFrom(this.Bytes,this.Offset,cobolField,bytes,offset);
	}

	/**
	 * Takes the COBOL-format input from this field's Bytes/Offset and writes the result to the
	 * COBOL field's Bytes/Offset.
	 */
	public int ConvertFrom(COBOLField cobolField) {
		return this.ConvertFrom(this.Bytes,this.Offset,cobolField,cobolField.Bytes,cobolField.Offset);
	}	
}
