/*
 * Contract for data items that expose their contents as bytes and synchronize their data.
 */
package com.norberen.cobol.references;

import com.norberen.cobol.CobolException;

public interface DataType {

    public abstract byte[] getBytes() throws CobolException,Exception;

    public void synchronizeData() throws CobolException,Exception;

}
