/*
 * Reads a string char by char; offset indexes the last char read (-1 at start), Push steps it
 * back, and Peek scans ahead on a separate cursor without consuming.
 */
package com.norberen.imrt.json;

class JSonStringReader {
	private String msg;
	private int offset=-1;
	private int end;
	private int peek=-1;
	
	public int getOffset() { return this.offset; }
	
	public JSonStringReader(String msg) {
    	this.msg=msg;
    	this.end=this.msg.length()-1;
	}
	
	public void Push() {
		if (offset >=0) offset--;
	}
	
	public void StartPeek() {
		this.peek=this.offset;
	}
	
	public int Peek () {
		if (peek<end)
			return msg.charAt(++peek);
		return -1;	
	}
	
    public int Read() {
    	if (offset<end)
    		return msg.charAt(++offset);
    	else 
    		return -1;
	}
}
