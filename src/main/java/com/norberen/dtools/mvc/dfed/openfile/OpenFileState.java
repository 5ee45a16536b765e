/*
 * Three outcomes of an attempt to open a file: success, failure, cancellation.
 */
package com.norberen.dtools.mvc.dfed.openfile;

public enum OpenFileState {
	OPEN_SUCCESS,
	OPEN_FAIL,
	OPEN_CANCEL;
}
