/*
 * Kinds of go-to lookup; the model picks number or key by constructor.
 */
package com.norberen.dtools.mvc.common.gotodialog;

public enum GoToType {
	RECORD_NUMBER,
	RECORD_KEY,
	BOTH
}
