/*
 * Contract for byte-backed data items that also report an offset and a length alongside their
 * bytes.
 */
package com.norberen.cobol.references;

import com.norberen.cobol.CobolException;

public interface FastDataType {

    public abstract byte[] getBytes() throws CobolException,Exception;

    public int getOffset();
    
    public int getLength();

    public void synchronizeData() throws CobolException,Exception;

}
