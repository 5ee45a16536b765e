/*
 * Lists the code-set conversion functions, each holding the integer code that codeSetConvert
 * passes to the callback as a byte.
 */
package com.norberen.cobol.runtime.core;

public enum CodeSetFunction {
	CS_EBCDIC_SB(0),
	CS_SB_EBCDIC(1),
	CS_GET_E2A(2),
	CS_GET_A2E(3),
	CS_EBCDIC_DB(4),
	CS_DB_EBCDIC(5);
	
	private CodeSetFunction(int val)
	{
		_value = val;
	}
	
	public int value()
	{
		return _value;
	}
	
	private int _value;
}
