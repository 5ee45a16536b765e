/*
 * Base class for the field types in this package. Its package-private constructors forward every
 * layout argument to COBOLField. It adds a Reference over the field's current Bytes and Offset,
 * and a static pass-through to COBOLDesc.SetBehavior.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.datatypes.COBOLField;
import com.norberen.cobol.datatypes.util.COBOLDesc;
import com.norberen.cobol.program.Reference;

public abstract class COBOLType extends COBOLField {

	COBOLType(int type, int l, int align, int range, int flag, int digits, int scale, String pic) {
		super(type, l, align, range, flag, digits, scale, pic);
	}

	COBOLType(int type, int l, int align, int range, int flag, int digits, int scale, String pic, byte[] b, int o) {
		super(type, l, align, range, flag, digits, scale, pic, b, o);
	}

	public Object Reference() {
		// Builds a new Reference on each call, so it reflects Bytes and Offset as they are at that
		// moment.
		return new Reference(Bytes, Offset);
	}

	public static void SetBehavior(int options, int ctrl, byte[] currency, byte decpnt, byte comma) {
		COBOLDesc.SetBehavior(options, ctrl, currency, decpnt, comma);
	}

}
