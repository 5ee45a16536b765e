/*
 * Carries a handler's reply to one parse event: whether an exception is to be ignored and any next
 * text, both fixed in the constructor and readable only through getters.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
public class XmlParseEventResponse {
	private boolean ignoreException = false;
	private String nextText = null;

	public XmlParseEventResponse(
		final boolean ignoreException,
		final String nextText) {
		this.ignoreException = ignoreException;
		this.nextText = nextText;
	}

	@GetProperty(value = "IgnoreException")
	public boolean getIgnoreException() {
		return this.ignoreException;
	}

	@GetProperty(value = "NextText")
	public String getNextText() {
		return this.nextText;
	}

	static {
		Control.init(XmlParseEventResponse.class);
	}
}
