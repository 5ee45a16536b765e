/*
 * Names a record either by its byte offset or by its primary key bytes. The _isUsingOffsets flag
 * keeps the two modes apart: an offset identifier has an empty key, and a key identifier has
 * offset 0. Without the flag, offset 0 would equal a key identifier with an empty key.
 */
package com.norberen.dtools.components.fileio.components;

import java.util.Arrays;

public class RecordIdentifier {

    long _offset;
    byte[] _primaryKey;
    boolean _isUsingOffsets;

    /**
     * One shared empty array serves as the key of every offset identifier.
     */
    static byte[] empty = new byte[]{};

    public RecordIdentifier() {
        _offset = 0L;
        _primaryKey = empty;
        _isUsingOffsets = true;
    }

    public RecordIdentifier(long offset) {
        _offset = offset;
        _primaryKey =  empty;
        _isUsingOffsets = true;
    }

    public RecordIdentifier(byte[] primaryKey) {
        _offset = 0L;
        // The caller's array is kept as-is, so later changes to it change equality and hashCode.
        _primaryKey =  primaryKey;
        _isUsingOffsets = false;
    }

    public long getOffsetIdentifier() {
        return this._offset;
    }

    public byte[] getPrimaryKeyIdentifier() {
        return this._primaryKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        RecordIdentifier other = (RecordIdentifier) o;
        // Equal only when mode, offset and key contents all match.
        return _isUsingOffsets == other._isUsingOffsets && getOffsetIdentifier() == other.getOffsetIdentifier() && Arrays.equals(getPrimaryKeyIdentifier(), other.getPrimaryKeyIdentifier());
    }

    @Override
    public int hashCode() {
        return Long.hashCode(_offset) ^ Arrays.hashCode(_primaryKey) ^ Boolean.valueOf(_isUsingOffsets).hashCode();
    }

}
