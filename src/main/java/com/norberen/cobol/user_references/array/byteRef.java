/*
 * Wraps a byte array, held uncopied in a public field, as an IReference.
 */
package com.norberen.cobol.user_references.array;

import com.norberen.cobol.program.IReference;

public class byteRef implements IReference {

	public byte[] value;

    public byteRef(byte[] value) {
        this.value = value;
    }
}
