/*
 * A record holding a key and replaceable byte data, plus a total size.
 */
package com.norberen.es.cache;

public interface ICasRecord {
    /**
     * @return data
     */
    byte[] getData();

    void setData(byte[] data);

    byte[] getKey();

    int getTotalSize();
}
