/*
 * Reports a value that could not be converted to a class. getMessage replaces the reason text with
 * the value's toString and the class name.
 */
package com.norberen.cobol.program;

/**
 * For internal use.
 */
public class COBOLEnumConversionException extends COBOLCompilerException {
	private static final long serialVersionUID = 3500245688052981238L;

	public COBOLEnumConversionException(Object val, Class<?> cls) {
		super(CompilerError.EnumConversion);
		this.val = val;
		this.cls = cls;
	}

	private Object val;
	private Class<?> cls;
	public String getMessage() {
		return val.toString() + " cannot be converted to " + cls.getName();
	}

	
}
