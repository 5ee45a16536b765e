/*
 * Holds a parse error code plus its line, column and offset.
 */
package com.norberen.imrt.json;

class JSError {
	public int error;
	public int line;
	public int column;
	public int offset;
}
