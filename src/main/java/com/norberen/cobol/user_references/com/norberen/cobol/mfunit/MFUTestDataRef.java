/*
 * Wraps an MFUTestData in a public mutable field so it can be passed around as an IReference.
 */
package com.norberen.cobol.user_references.com.norberen.cobol.mfunit;

import com.norberen.cobol.mfunit.MFUTestData;
import com.norberen.cobol.program.IReference;

public class MFUTestDataRef implements IReference {
	public MFUTestData value;
	public MFUTestDataRef(MFUTestData V) {
		this.value = V;
	}
}
