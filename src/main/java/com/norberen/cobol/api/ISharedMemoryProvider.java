/*
 * Supplies byte arrays for memory addresses and creates shared procedure pointers by handle.
 */
package com.norberen.cobol.api;

public interface ISharedMemoryProvider {
    byte[] GetMemory(long startAddress, Object indexer, Object receiver);

    boolean CreateSharedProcedurePointer(int handle);
}
