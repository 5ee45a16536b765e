/*
 * Checked exception that Run looks for as the cause of a SAXException and treats as a clean early
 * end of the parse.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
class PrematureEndException extends java.lang.Exception {


	@SuppressWarnings("serial")
	public PrematureEndException() {
	}
	static {
		Control.init(PrematureEndException.class);
	}
}
