/*
 * Exposes a Reference's backing array, start index and usable length through FastDataType without
 * copying. getBytes returns the same array the Reference holds, so a write through either one is
 * seen by both.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.FastDataType;

/**
 * Provides a fast byte[] reference via the fastdatatype interface.
 */

public class FastNativeReference implements FastDataType {

    private int offset, length;

    private byte bytes[];

    private Reference sourceReference;

    public FastNativeReference(Reference ref) {

        // A length of 0 means up to the end of the array, e.g. a 100-byte array at index 10 gives
        // 90.
        this.length = ref.length != 0 ? ref.length : ref.bytes.length - ref.index;
        this.sourceReference = ref;
        this.bytes = sourceReference.bytes;
        this.offset = sourceReference.index;
        
        // Otherwise the length is clamped to the bytes after the index, e.g. index 10 with length
        // 200 in a 100-byte array gives 90.
        if (this.sourceReference.index == 0 && 
        		(this.length == this.sourceReference.bytes.length)) {
        	
        	// whole array - the length is already right
        
        }
        else {
        	// limit the length to the bytes remaining after the index
        	this.length =
                    min(this.sourceReference.bytes.length - this.sourceReference.index, this.length);
        }
        
    }

    private int min(int len1, int len2) {
        return len1 < len2 ? len1 : len2;
    }

    public int getLength() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getBytes()
            throws CobolException,
            Exception {
        return bytes;
    }

    public void synchronizeData()
            throws CobolException,
            Exception {
    }

}
