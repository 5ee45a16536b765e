/*
 * Holds a pair of short start and end values, which the getters widen to int. Two instances are
 * equal when both values match, and toString prints them separated by a space, so start 3 and end
 * 7 give "3 7".
 */
package com.norberen.dtools.components.findreplace;

public class FindReplaceMatch {
	private short _start;
	private short _end;

	public FindReplaceMatch(final short start, final short end) {
		_start = start;
		_end = end;
	}
	
	

	@Override
	public String toString() {
		return _start + " " + _end;
	}
	public int getStart() {
		return _start;
	}

	public void setStart(final short start) {
		_start = start;
	}

	public int getEnd() {
		return _end;
	}

	public void setEnd(final short end) {
		_end = end;
	}
	
	@Override
	public boolean equals(Object object){
		if(object == this){
			return true;
		}
		if(!(object instanceof FindReplaceMatch)){
			return false;
		}
		FindReplaceMatch match = (FindReplaceMatch)object;
		if((match.getStart() == this._start) && (match.getEnd() == this._end)){
			return true;
		}
		
		return false;
	}
}
