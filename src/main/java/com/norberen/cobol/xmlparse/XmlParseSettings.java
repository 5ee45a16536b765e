package com.norberen.cobol.xmlparse;

/**
 * Option bits of the parseSettings argument of XmlParse.parse.
 */
public enum XmlParseSettings {
	/** Compatibility mode: the document encoding and the CDATA markers are returned as event text */
	Compat(0x1),
	/** RETURNING NATIONAL: text is returned in one event, surrogates are not split out */
	ReturningNational(0x2);

	private final int value;

	XmlParseSettings(int value) {
		this.value = value;
	}

	public static int op_Explicit(final XmlParseSettings setting) {
		return setting.value;
	}
}
