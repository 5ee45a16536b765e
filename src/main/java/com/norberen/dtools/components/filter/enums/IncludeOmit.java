/*
 * Marks whether a filter condition is written as include or omit; parseText maps the lowercase
 * display text back exactly and returns null otherwise.
 */
package com.norberen.dtools.components.filter.enums;

public enum IncludeOmit {

	INCLUDE("include"),
	OMIT("omit");
	
	private String _displayText;
	
	private IncludeOmit(String displayText) {
		this._displayText = displayText;
	}
	
	public String getDisplayText() {
		return _displayText;
	}
	
	public String toString() {
		return getDisplayText();
	}
	
	public static IncludeOmit parseText(String text) {
		for (IncludeOmit v : values()) {
			if (v.getDisplayText().equals(text)) {
				return v;
			}
		}
		return null;
	}
	
	
}
