package com.norberen.dtools.components.fileio.components;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered list of keys; position 0 is the prime key, and key IDs follow position after an insert
 * or remove.
 */
public class KeyDefinition {

    static public final int KEYDEF_GLOBAL_SIZE = 14;
    static public final int KEYDEF_KEY_SIZE = 16;
    static public final int KEYDEF_COMP_SIZE = 10;

    //we need an array list in which we store the existing keys
    private ArrayList<Key> keyDefinition;

    /**
     * Creates a new empty KeyDefinition.
     */
    public KeyDefinition() {
        keyDefinition = new ArrayList<Key>();
    }

    /*
     * method for obtaining the number of keys in the keyDefinition.
     *
     */
    public int getNumberOfKeys() {
        return keyDefinition.size();
    }

    /**
     * Getter for prime key.
     *
     */
    public Key getPrimeKey() {
        // Throws IndexOutOfBoundsException when no key has been added.
        return keyDefinition.get(0);
    }

    /**
     * Getter for key at index.
     *
     */
    public Key getKey(int index) {
        return keyDefinition.get(index);
    }

    /**
     * Getter for keyDefinition as list.
     *
     */
    public ArrayList<Key> getKeys() {
        // Live list; changes made through it skip ID renumbering.
        return keyDefinition;
    }

    /**
     * Insert new key.
     *
     */
    public void insertKey(int index, Key key) {
        // Inserting before the end renumbers all keys, so a key inserted at 0 becomes the primary
        // key. At or past the end it appends and IDs are left alone.
        if (index < keyDefinition.size()) {
            keyDefinition.add(index, key);
            revalidateKeyIDs();
        } else {
            // just append
            appendKey(key);
        }
    }

    /**
     * Append new key
     *
     */
    public void appendKey(Key key) {
        keyDefinition.add(key);
    }

    /**
     * Remove key.
     *
     */
    public void removeKey(Key key) {
        keyDefinition.remove(key);
        revalidateKeyIDs();
    }

    /**
     * Calculate the size of the KeyDefinition by obeying that there are sizes for the whole keyDefinition and then
     * each key has it's own size and the description of the components are all the same size.
     *
     */
    public int calculateKeyDefSize() {
        // Example: two keys with 1 and 3 components give 14 + 2*16 + 4*10 = 86 bytes. An empty
        // definition is 14.
        int sizeOfKeyDef = 0;

        sizeOfKeyDef = KEYDEF_GLOBAL_SIZE;

        Iterator<Key> keyIterator = keyDefinition.iterator();
        while (keyIterator.hasNext()) {

            // set the size of the key
            sizeOfKeyDef += KEYDEF_KEY_SIZE;
            Key tempKey = keyIterator.next();
            ArrayList<KeyComponent> tempComponents = tempKey.getComponents();

            int numberOfTempComponents = tempComponents.size();
            // get the sizes of the components
            sizeOfKeyDef += (KEYDEF_COMP_SIZE * numberOfTempComponents);
        }

        return sizeOfKeyDef;
    }

    /**
     * Maximum potential end of key = record length for use with KEYDEF..
     *
     */
    public int getMinimumRecordLengthForKeyDef() {
        // Largest offset plus length over all components of all keys, e.g. offset 10 length 5
        // gives 15. Returns 0 with no keys or components.
        int maxEnd = 0;

        Iterator<Key> keyIterator = keyDefinition.iterator();
        while (keyIterator.hasNext()) {

            Key tempKey = keyIterator.next();
            ArrayList<KeyComponent> keyComps = tempKey.getComponents();
            Iterator<KeyComponent> comps = keyComps.iterator();
            while (comps.hasNext()) {
                KeyComponent comp = comps.next();
                maxEnd = Math.max(maxEnd, getCompEndOffset(comp));
            }
        }
        return maxEnd;
    }

    /**
     * End of key = record length for use with KEYDEF..
     *
     */
    private int getCompEndOffset(KeyComponent comp) {
        return comp.getOffset() + comp.getLength();
    }

    @Override
    public Object clone() {
        KeyDefinition newDef = new KeyDefinition();
        for (Key key : keyDefinition) {
            newDef.appendKey((Key) key.clone());
        }
        return newDef;
    }

    private void revalidateKeyIDs() {
        for (int i = 0; i < getNumberOfKeys(); i++) {
            getKey(i).setKeyID(i);
        }
    }

}
