/*
 * Event control bit flags, where isSetOn tests a mask; for example, Forced with flags 3 is true.
 */
package com.norberen.cobol.tracing;

public enum TracerEventControl
{
	None(0),
	Forced(1),
	Array(2),
	Is64Bit(0x8000);

	TracerEventControl(int value) {_value = value;}

	private int _value;
	public int value() {return _value;}
	public boolean isSetOn(int flags) {return (_value & flags) != 0;}
}
