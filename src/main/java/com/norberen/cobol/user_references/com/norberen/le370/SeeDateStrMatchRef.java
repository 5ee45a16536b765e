/*
 * Holds a SeeDateStrMatch in a public, reassignable field so it can be passed as an IReference.
 */
package com.norberen.cobol.user_references.com.norberen.le370;

import com.norberen.cobol.program.IReference;
import com.norberen.le370.SeeDateStrMatch;

public class SeeDateStrMatchRef implements IReference {
	public SeeDateStrMatch value;

	public SeeDateStrMatchRef(SeeDateStrMatch value) {
		this.value = value;
	}
}
