package com.norberen.dtools.components.fileio.components;

import com.norberen.dtools.nls.NLS;

/**
 * One offset/length span of a key; compID is renumbered by the parent key on insert or remove.
 */
public class KeyComponent {

    private Key _parentKey;
    private int _compID;
    private int _offset;
    private int _length;

    /**
     * Constructor.
     *
     * @param parentKey the parent key of the key component
     * @param compID    the id of the key component
     * @param offset    the offset
     * @param length    the length for the key component
     */
    public KeyComponent(Key parentKey, int compID, int offset, int length) {
        this._parentKey = parentKey;
        this._compID = compID;
        this._offset = offset;
        this._length = length;
    }

    /**
     * Getter for offset.
     *
     * @return the offset of the key component
     */
    public int getOffset() {
        return _offset;
    }

    /**
     * Setter for offset.
     *
     */
    public void setOffset(int offset) {
        _offset = offset;
    }

    /**
     * Getter for length.
     *
     */
    public int getLength() {
        return _length;
    }

    /**
     * Setter for length.
     *
     */
    public void setLength(int length) {
        _length = length;
    }

    /**
     * Getter for compID.
     *
     */
    public int getCompID() {
        return _compID;
    }

    /**
     * Setter for compID.
     *
     */
    public void setCompID(int compID) {
        _compID = compID;
    }

    /**
     * Get the parent key.
     *
     */
    public Key getParentKey() {
        return _parentKey;
    }

    /**
     * Setter for parentKey.
     *
     */
    public void setParentKey(Key key) {
        _parentKey = key;
    }

    @Override
    public String toString() {
        return String.format(NLS.get("Key.KeyComponent"), _compID, _offset, _length);
    }

    /**
     * Keeps ID, offset and length; only the parent changes.
     */
    public KeyComponent cloneWithParent(Key parent) {
        return new KeyComponent(parent, _compID, _offset, _length);
    }
}
