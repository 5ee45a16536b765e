/*
 * Recursive-descent JSON parser that builds a JSNode tree from a string through a JSonCharReader.
 * ReadJson parses one top-level value with GetJsonValue, which dispatches on the first non-blank
 * char to string, literal, number, object or array handling and recurses for members and elements.
 * Once an error is recorded on the char reader every level returns null, and ReadJson copies the
 * code and position into a JSError. Flag bit 0x10 relaxes number syntax and bit 0x20 picks the
 * char produced for the \x escape.
 */
package com.norberen.imrt.json;

import com.norberen.cobol.datatypes.util.NewLine;
import com.norberen.cobol.references.booleanRef;
import com.norberen.cobol.runtime.core.CodePage;

public class JSonReader {
	
	private JSonCharReader jr;
	
	/**
	 * Single-byte values for boolean nodes (type 387): 0 for false, 1 for true.
	 */
	static final byte[] JsFalse={0};
	static final byte[] JsTrue={1};
	
	static CodePage codePage = CodePage.getUTF8();
	
	public JSonReader(String msg) {
    	jr=new JSonCharReader(msg,0);
	}
	public JSonReader(String msg, int flags) {
    	jr=new JSonCharReader(msg,flags);
	}
	
	public JSNode ReadJson(JSError err) {
		
		JSNode rtn = GetJsonValue(null,0);		
		
		// Only blanks may follow the value; NextChar(true,true) skips them and returns 0 only at
		// end of input, so any other char gives error 24 and no tree.
		if (!jr.isError() && jr.NextChar(true,true) != 0) {
			jr.setError(24);
			rtn=null;
		}
			
		// On success the position fields are zeroed, so a reused JSError keeps no stale location.
		err.error = jr.getError();
		if (err.error !=0) {
			err.line = jr.getLine();
			err.column = jr.getColumnn();
			err.offset = jr.getOffset();
		} else {
			err.offset=err.column=err.line=0;
		}
		return rtn;
	}
   
    /**
     * qualifier becomes the node's name (null for the root and array elements). ioffset is the
     * start recorded for objects and arrays; scalar cases replace it with the index of their first
     * char.
     */
    public JSNode GetJsonValue(String qualifier, final int ioffset)    {
    	JSNode rtn = null;
    	
    	char c;
    	String cs = null;
    	booleanRef bl = null;
    	int offset=ioffset;
    	
    	c =jr.NextChar(true,true);
    	switch (c) {
        // End of input returns null without an error, so an empty or all-blank document gives a
        // null tree with code 0.
        case 0:
            break;
        case '"':
        	// string
        	offset=jr.getOffset();
            cs = GetJsonString();
            if (cs != null) {
                // GetJsonString adds a trailing '\0'; type 384 makes CreateDataNode leave it out
                // of valueLength, so "ab" stores three bytes with valueLength 2.
                rtn = JSNode.CreateDataNode(qualifier,384, codePage.getBytes(cs));
            }
            break;
        case 'n':
        	// null
        	offset=jr.getOffset();
        	c=jr.NextChar();
            if (c == 'u') {
            	c=jr.NextChar();
                if (c == 'l') {
                	c=jr.NextChar();
                    if (c == 'l') {
                        if (PeekEndOfValue() == true) {
                            // null is stored as a string-typed node with no value bytes, so
                            // valueLength is 0.
                            rtn = JSNode.CreateDataNode(qualifier,384, null);
                        }
                    } else { jr.setError(11); }
                } else { jr.setError(11); }
            } else { jr.setError(11); }
            break;
        case 't':
        	// boolean true
        	offset=jr.getOffset();
        	c=jr.NextChar();
            if (c == 'r') {
            	c=jr.NextChar();
                if (c == 'u') {
                	c=jr.NextChar();
                    if (c == 'e') {
                        if (PeekEndOfValue() == true) {
                            rtn = JSNode.CreateDataNode(qualifier,387, JsTrue);
                        }
                    } else {
                        jr.setError(11);
                    }
                }
                else { jr.setError(11); }
            }
            else { jr.setError(11); }
            break;
        case 'f':
        	// boolean false
        	offset=jr.getOffset();
            c=jr.NextChar();
            if (c == 'a') {
            	c=jr.NextChar();
                if (c == 'l') {
                	c=jr.NextChar();
                    if (c == 's') {
                    	c=jr.NextChar();
                        if (c == 'e') {
                            if (PeekEndOfValue() == true) {
                                rtn = JSNode.CreateDataNode(qualifier,387, JsFalse);
                            }
                        } else {
                            jr.setError(11);
                        }
                    }
                    else {
                        jr.setError(11);
                    }
                }
                else {
                    jr.setError(11);
                }
            }
            else {
                jr.setError(11);
            }
            break;
        case '{':
        	// group
            rtn = JSNode.CreateGroupNode(qualifier);
            // firstPair lets '}' right after '{' close an empty object; a '}' after a comma gives
            // error 22, so {"a":1,} fails.
            boolean firstPair = true;
            do {
            	c = jr.NextChar(true,false);
            	if (c == '"') {
                    // The name keeps the trailing '\0'; JSNode's constructor subtracts one from
                    // its byte length so nameLength excludes it.
                    cs = GetJsonString();
                    if (cs == null) {
                    	break;
                    }
                    c = jr.NextChar(true,false);
                    if (c == ':') {
                        // The offset just past the colon becomes the start of a nested object's or
                        // array's source span.
                        JSNode t = GetJsonValue(cs,jr.getOffset()+1);
                        if (t!=null) {
                        	rtn.AddChild(t);
                        }
                    }
                    else {
                        jr.setError(20);
                    }
                    
                    if (jr.isError()) {
                    	break;
                    }
                    // ',' reads another member; anything else must be the closing '}'.
                    c = jr.NextChar(true,false);
            	} else if (!jr.isError() && (!firstPair || c != '}')) {
            		jr.setError(22);
            	}
            	firstPair = false;
            } 
            while (!jr.isError() && c==',');
            if (!jr.isError()) {
            	if ( c !='}') {
            		jr.setError(22);
            }
            }
            break;
        case '[':
        	// Array
            rtn = JSNode.CreateArrayNode(qualifier);
            
            // PeekChar looks past blanks without consuming, so "[ ]" is an empty array; the ']' is
            // then consumed.
            if (jr.PeekChar(true) == ']') {
            	jr.NextChar(true,false);
            } else {
                do {
                	// After a comma a ']' reaches the number branch and fails with error 24, so
                	// trailing commas are rejected.
                	JSNode t = GetJsonValue(null,jr.getOffset()+1);
                    if (t != null) {
                        rtn.AddDuplicate(t);
                    }
                    if (jr.isError()) {
                    	break;
                    }
                    c = jr.NextChar(true,false);
                } while (c == ',');
                if (!jr.isError()) {
	                if (c != ']') {
	                	jr.setError(23);
	                }
                }
            }
            break;
        default:
        	// numbers
        	offset=jr.getOffset();
            // '+' is accepted only with flag 0x10; any other unexpected char where a value should
            // start, such as a stray '}', is error 24.
            if (Character.isDigit(c) || c == '-' || ((jr.getFlags() & 0x10)==0x10 && c=='+')) {
            	bl=new booleanRef(false);  // Not integer
            	cs = GetJsonNumber(c,bl);
            	if (cs != null) {
                    // GetJsonNumber reports true for integers, giving type 386; fractions or
                    // exponents give 385. Digits are stored as text.
                    rtn = JSNode.CreateDataNode(qualifier,(bl.value)?386:385,cs.getBytes());
            	}
            	}
            else
                jr.setError(24);
            break;
    }
    // A node built before an error, even one recorded in a nested call, is discarded.
    if (rtn!=null) {
    	if (jr.isError()) {
    		rtn=null;
    	} else {
    		// Length runs to the last consumed char: for "12," at index 0, GetJsonNumber pushes
    		// the comma back, leaving offset 1, so length is 1-0+1 = 2.
    		rtn.setSourceInfo(offset, jr.getOffset()-offset+1);;
    	}
    }
    return rtn;
}

    /**
     * The next non-blank char must be '}', ']', ',' or end of input (0). Otherwise it is consumed,
     * so the reported position points at it, and error 11 is set.
     */
    public boolean PeekEndOfValue()    {
        char c;
        c = jr.PeekChar(true);
        if (c == '}' || c == ']' || c == ',' || c == '\0')
            return true;
        else
        {
        	jr.NextChar(true,true);
            jr.setError(11);
            return false;
        }
    }

    /**
     * Reads from after the opening quote to the closing one, decoding escapes. NextChar() keeps
     * spaces but gives error 25 on tab or newline and 26 at end of input, and the 0 it returns
     * ends the loop.
     */
    public String GetJsonString()    {
        final char nullWide = 0;
        char c;
        StringBuilder sb = new StringBuilder();

        while ((c = jr.NextChar()) != 0 && c != '"')
        {
            if (c == '\\')
            {
            	char ch;
                if ((ch = jr.NextChar()) != 0) {
                    switch (ch) {
                        case '"':
                        case '\\':
                        case '/':
                            sb.append(ch);
                            break;
                        case 'b':
                            sb.append('\b');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'u':
                            {
                                int code = HexToInt(); 
                                if (code==-1)
                                	jr.setError(25);
                                else
                                	sb.append((char)code);
                                break;
                            }
                        // Non-standard escape producing a line break: NewLine.nl_char with flag
                        // 0x20, otherwise '\n'.
                        case 'x':
                        	if ((jr.getFlags() & 0x20) == 0x20) {
                        		sb.append(NewLine.nl_char);
                            } else {
                        		sb.append('\n');
                            }
                        	break;
                        default:
                        	jr.setError(25);
                            break;
                    }
                }
                continue;
            }
           	// Control chars that NextChar passes through unchanged are rejected with error 25.
           	if (c == '"' || c== '\\' || (c>=0x0 && c<=0x1f)) {
        		jr.setError(25);
        	} else {
            	sb.append(c);
        	}
        }
        sb.append(nullWide);
        return sb.toString();
    }
    
    /**
     * Called with the first char already consumed. Returns the number's text, or null after any
     * error; localfloat ends true for an integer and false once a fraction or exponent appears.
     */
    public String GetJsonNumber(char c,booleanRef localfloat) {
        boolean isFloat=false;
        localfloat.value=true;  // Integer
        StringBuilder sb = new StringBuilder();
        // Relaxed mode: optional sign and any run of digits, leading zeros allowed, so "+007" is
        // accepted.
        if ((jr.getFlags() & 0x10)==0x10) {
        	if (c=='-' || c=='+') {
        		sb.append(c);
        		c = jr.NextChar(false,true);
        	}
        	if (jr.isError()) return null;
        	if (Character.isDigit(c)==false) {
        		jr.setError(24);
        		return null;
        	}
        	sb.append(c);
        	while (Character.isDigit(c = jr.NextChar(false,true))) {
        		sb.append(c);
        	}
        } else {
        	// Strict mode: optional '-', then a lone '0' or 1 to 9 followed by digits. After "0" a
        	// further digit is left for the caller, which then fails on it.
        	if (c == '-') {
        		sb.append(c);
        		c = jr.NextChar();
        	}
        	if (jr.isError()) return null;
        	if (c == '0') {
        		sb.append(c);
        		c = jr.NextChar(false,true);
        	} else if (c >= '1' && c <= '9') {
        		sb.append(c);
            	while (Character.isDigit(c = jr.NextChar(false,true))) {
            		sb.append(c);
            	}
        	} else {
        		jr.setError(24);
        		return null;
        	}
        }
    	if (jr.isError()) return null;
    	
        // A fraction needs a digit: while isFloat is false a blank, end of input or non-digit is
        // an error; after one digit a blank or end of input just ends the number.
        if (c == '.') {
        	isFloat=false;
    		sb.append(c);
    		localfloat.value=false;
        	while ((c = jr.NextChar(false,isFloat)) != '\0') {
        		if (Character.isDigit(c)) {
        			sb.append(c);
        			isFloat=true;
        		} else {
        			if (!isFloat)
        				jr.setError(24);
        			break;
        		}
        	}
        }
       	if (jr.isError()) return null;
        
        // An exponent takes an optional sign and at least one digit, so "1.5E-3" is accepted but
        // "1e" and "1e+" are not.
        if (c == 'e' || c == 'E') {
           	isFloat=false;
    		sb.append(c);
    		localfloat.value=false;
    		c = jr.NextChar();
           	if (jr.isError()) return null;
    		if (c=='+'||c=='-') {
   	    		sb.append(c);
    			c = jr.NextChar();
    			isFloat=true;
    			if (!jr.isError() && Character.isDigit(c)==false) {
    				jr.setError(24);
    				return null;
    			}
    		} else if (Character.isDigit(c)==false) {
        		jr.setError(24);
        		return null;
    		} else isFloat=true;

           	if (jr.isError()) return null;
        	while (Character.isDigit(c)) {
        		sb.append(c);
        		c = jr.NextChar(false,isFloat);
        		isFloat=true;
        	}
        }
       	if (jr.isError()) return null;
        // A non-zero c is the char after the number, such as ',' or '}', so it is pushed back for
        // the caller.
        if (c != 0)	jr.PrevChar();
    	return sb.toString();
    }
    
    /**
     * Parses up to four hex digits; a non-hex char gives -1, a 0 from NextChar is skipped, and no
     * digits at all gives -1.
     */
    public int HexToInt() {
    	char c;
    	StringBuilder sb = new StringBuilder();
    	for (int i=0; i<4; i++) {
            if ((c = jr.NextChar()) != '\0') {
            	if (Character.isDigit(c))
            		sb.append(c);
            	else if ((c >= 'A' && c<='F') ||  (c >= 'a' && c<='f'))
            		sb.append(c);
            	else
            		return -1;
            }
        }
    	if (sb.length()==0)
    		return -1;
    	return Integer.parseInt(sb.toString(),16);
    }
}
