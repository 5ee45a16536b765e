package com.norberen.dtools.components.fileio.components;

import com.norberen.dtools.nls.NLS;

import java.util.ArrayList;

/**
 * A key made of ordered components; component IDs follow list position after an insert or remove.
 */
public class Key {

    private ArrayList<KeyComponent> _components;

    private int _keyID;
    private boolean _duplicatesAllowed;
    private boolean _sparseKey;
    private byte[] _sparseCharacter;
    private boolean _compressDuplicates;
    private boolean _compressLeadingSpaces;
    private boolean _compressTrailingSpaces;

    /**
     * Constructor.
     *
     * @param keyID the id of the key
     */
    public Key(int keyID) {
        this._components = new ArrayList<>();
        this._keyID = keyID;
        this._duplicatesAllowed = false;
        this._sparseKey = false;
        // Two-byte buffer, but only the first byte is ever set or returned.
        this._sparseCharacter = new byte[]{0x00, 0x00};
        this._compressDuplicates = false;
        this._compressLeadingSpaces = false;
        this._compressTrailingSpaces = false;
    }

    /*
     * method for obtaining the 'numberOfComponents' for the key.
     *
     */
    public int getNumberOfComponents() {
        return _components.size();
    }

    /**
     * Insert a key component at some index.
     *
     * @param index     the index to insert the new component
     * @param component the new key component
     */
    public void insertComponent(int index, KeyComponent component) {
        // An index at or past the end appends without renumbering; a negative index throws from
        // ArrayList.add.
        if (index < _components.size()) {
            _components.add(index, component);
            revalidateComponentIDs();
        } else {
            // just append
            appendComponent(component);
        }
    }

    /**
     * Append a new key component at the end of the key component list.
     *
     * @param component the new key component
     */
    public void appendComponent(KeyComponent component) {
        _components.add(component);
    }

    /**
     * Remove a key component from the list.
     *
     * @param component the component that should be removed
     */
    public void removeComponent(KeyComponent component) {
        // Removes by equality; renumbering runs even if the component was not present.
        _components.remove(component);
        revalidateComponentIDs();
    }

    /**
     * Getter for key component at index
     *
     * @param index the component index
     * @return the key component at that index
     */
    public KeyComponent getComponent(int index) {
        return _components.get(index);
    }

    /**
     * Getter for key components as List.
     *
     */
    public ArrayList<KeyComponent> getComponents() {
        // Returns the live list; changes made through it skip renumbering.
        return _components;
    }

    /**
     * Setter for keyID.
     *
     */
    public void setKeyID(int keyID) {
        this._keyID = keyID;
    }

    /**
     * Getter for keyID.
     *
     * @return the key ID of this key
     */
    public int getKeyID() {
        return _keyID;
    }

    /**
     * Getter duplicates allowed.
     *
     */
    public boolean areDuplicatesAllowed() {
        return _duplicatesAllowed;
    }

    /**
     * Setter for duplicates allowed.
     *
     */
    public void setDuplicatesAllowed(boolean allowDuplicates) {
        this._duplicatesAllowed = allowDuplicates;
    }

    /**
     * Getter for sparse key.
     *
     */
    public boolean isSparse() {
        return _sparseKey;
    }

    /**
     * Setter for sparse key.
     *
     */
    public void setSparse(boolean sparseKey) {
        this._sparseKey = sparseKey;
    }

    /**
     * Setter for sparse character.
     *
     */
    public void setSparseCharacter(byte[] sparseCharacter) {
        // Only the first byte is copied; an empty array leaves the current character unchanged.
        if (sparseCharacter.length > 0) {
            this._sparseCharacter[0] = sparseCharacter[0];
        }

    }

    /**
     * Back to a zeroed two-byte buffer, as the constructor sets it.
     */
    public void resetSparseCharacter() {
        this._sparseCharacter = new byte[2];
    }

    /**
     * Getter for sparse character.
     *
     */
    public byte[] getSparseCharacter() {
        // Returns a new one-byte array, so callers cannot change the stored byte.
        return new byte[]{this._sparseCharacter[0]};
    }

    /**
     * Setter for compress leading spaces.
     *
     */
    public void setCompressLeadingSpaces(boolean compressLeadingSpaces) {
        this._compressLeadingSpaces = compressLeadingSpaces;
    }

    /**
     * Getter for compress leading spaces.
     *
     */
    public boolean getCompressLeadingSpaces() {
        return _compressLeadingSpaces;
    }

    /**
     * Setter for compress trailing spaces.
     *
     */
    public void setCompressTrailingSpaces(boolean compressTrailingSpaces) {
        this._compressTrailingSpaces = compressTrailingSpaces;
    }

    /**
     * Getter for compress trailing spaces.
     *
     */
    public boolean getCompressTrailingSpaces() {
        return _compressTrailingSpaces;
    }

    /**
     * Setter for compress duplicates.
     *
     */
    public void setCompressDuplicates(boolean compressDuplicates) {
        this._compressDuplicates = compressDuplicates;
    }

    /**
     * Getter for compress duplicates.
     *
     */
    public boolean getCompressDuplicates() {
        return _compressDuplicates;
    }

    /**
     * Getter for the 'nice' name of the key.
     *
     */
    public String getName() {
        String keyName = "";
        // Key ID 0 is the primary key; any other ID is shown as an alternate key with its number.
        if (_keyID == 0) {
            keyName = NLS.get("Key.PrimaryKey");
        } else {
            keyName = String.format(NLS.get("Key.AlternateKey"), _keyID);
        }
        return keyName;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Object clone() {
        // Components are cloned with the new key as parent so the copies do not point back at this
        // key. IDs are copied, not renumbered.
        Key key = new Key(_keyID);
        key.setCompressDuplicates(_compressDuplicates);
        key.setCompressLeadingSpaces(_compressLeadingSpaces);
        key.setCompressTrailingSpaces(_compressTrailingSpaces);
        key.setDuplicatesAllowed(_duplicatesAllowed);

        key.setSparse(_sparseKey);
        key.setSparseCharacter(_sparseCharacter.clone());
        for (KeyComponent component : _components) {
            key.appendComponent(component.cloneWithParent(key));
        }
        return key;
    }

    private void revalidateComponentIDs() {
        for (int i = 0; i < getNumberOfComponents(); i++) {
            getComponent(i).setCompID(i);
        }
    }
}
