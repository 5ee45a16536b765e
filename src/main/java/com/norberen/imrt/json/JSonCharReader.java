/*
 * Feeds the parser one char at a time from a JSonStringReader, tracking line and column and
 * holding an error code. Two switches on NextChar choose whether blanks are skipped or end the
 * read, PeekChar looks ahead without consuming, and PrevChar pushes back one char.
 */
package com.norberen.imrt.json;

public class JSonCharReader {

	
	
	private int line=0;
	/**
	 * Zero-based column of the last char consumed; -1 at the start of each line.
	 */
	private int column=-1;
	private int error;
	private int flags=0;
	
	JSonStringReader r;
	
	public JSonCharReader(String msg, int flags) {
		this.flags=flags;
    	r=new JSonStringReader(msg);
	}
	public int getFlags( ) { return flags; };
	public int getLine( ) { return line; };
	public int getColumnn() { return column; };
	public int getOffset() { return r.getOffset(); };

   public boolean isError() {
    	return this.error!=0;
    };
    public int getError() {
    	return this.error;
    };
    public void setError(int err) {
    	this.error = err;	
    	// bit 1 of the flags enables error tracing
    	if ((flags & 1) == 1)
    		System.out.print("Error "+error+" at location "+line+" offset "+r.getOffset());
    }
    public void PrevChar() {
    	r.Push();
    	column--;
    }

    /**
     * With eol true, skips blanks and returns the next other char, or 0 at end of input; with eol
     * false a blank returns 0xFF.
     */
    public char PeekChar(boolean eol) {
    	r.StartPeek();
    	char cr = 0, lf=0;
    	int ci;
    	while((ci=r.Peek())!=-1 ) {
    		if (cr == 0 ) {
    			if (ci=='\n'||ci=='\0'||ci=='\t'||ci=='\r'||ci==' ') {
    				if (eol==false) return 0xFF;
    				if (ci=='\n') {
    					lf++;
    					continue;
    				} else if (ci=='\r')
    					cr++;
    			} else {
    				return (char)ci;
    			}
    		} else if (ci=='\r'||ci=='\n'||ci=='\0'||ci=='\t'||ci==' ') {
    			if (ci=='\n')
    				lf++;
    			if (ci=='\r')
    				cr++;
    		} else {
    			return (char)ci;
    		}
    	}	
    	return 0;		
    }
    public char NextChar() {
    	return NextChar(false,false);
    }
    
    /**
     * eol true skips blanks, counting newlines as lines; otherwise a blank ends the read: 0 with
     * nl_in_item, else a space returns 0x20 and any other blank sets error 25.
     */
    public char NextChar(boolean eol, boolean nl_in_item) {
    	char c = 0;
    	int i1;
    	while ((i1=r.Read())!=-1) {
    		c=(char)i1;
    		if (c=='\n'||c=='\0'||c=='\t'||c=='\r'||c==' ') {
    			if (eol==false) {
    				if (nl_in_item==false) {
    					column++;
    					if (c==' ') 
    						return 0x20;
    					error=25;
    				}
    				return 0; }
    			if (c=='\n') {
    				line++;
    				column=-1;
    				continue;
    			}
    			column++;
    			continue;
    		}
    		column++;
    		return c;
    	}
    	// End of input is error 26 unless nl_in_item is set.
    	if (nl_in_item==false) {
    	    column++;
    	    error=26;
    	}
    	return 0;
    }
}
