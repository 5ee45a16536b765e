/*
 * Holds a span of a Reference, given by a length and an offset; the two-argument constructor sets
 * the offset to 0.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.Reference;

public class RTSTraceBinaryData {
    public int length;
    public Reference reference;
    public int offset;

    public RTSTraceBinaryData(Reference reference, int length, int offset) {
        this.reference = reference;
        this.length = length;
        this.offset = offset;
    }

    public RTSTraceBinaryData(Reference reference, int length) {
        this(reference, length, 0);
    }
}
