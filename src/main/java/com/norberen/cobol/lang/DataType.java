package com.norberen.cobol.lang;

/**
 * A parameter passed to COBOL as opaque bytes: getBytes gives the storage the program works on,
 * and synchronizeData refreshes the object from those bytes after the call. The members are the
 * run-time's own DataType ones.
 */
public interface DataType extends com.norberen.cobol.references.DataType {
}
