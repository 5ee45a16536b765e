/*
 * Builds a cache key from raw key bytes, stored as a String with one char per byte so POF can
 * carry it. An optional lock-type string prefixes the key in toString, so lock entries and record
 * entries get distinct keys. Both kinds share the same _key, and getAssociatedKey returns _key
 * alone, so Coherence places a lock entry in the same partition as its record. getKey turns the
 * String back into the original bytes.
 */
package com.norberen.es.internal.coherence.data;

import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.net.cache.KeyAssociation;

import java.io.IOException;

public class FileKey extends AbstractEvolvable implements KeyAssociation<String>, PortableObject
{
    private static int KEY_ATTR = 0;

    private static int LOCK_ATTR = 1;

    private static final int IMPL_VERSION = 1;


    private String _key;

    private String _lock;

    private String _fullKey;

    public static final String RECORD_LOCK = "RecordLock:";

    public FileKey()
    {
    }

    public FileKey(byte[] key)
    {
        this._key = convertKey(key);
    }

    public FileKey(byte[] key, String lock)
    {
        this(key);
        this._lock = lock;
    }

    public FileKey(FileKey fileKey, String lock)
    {
        this._key = fileKey._key;
        this._lock = lock;
    }

    @Override
    public String toString()
    {
        // Built on the first call and cached in _fullKey. With a lock type the lock string comes
        // first, so RECORD_LOCK with key "A1" gives "RecordLock:A1".
        if (_fullKey == null) {
            if (_lock == null) {
                _fullKey = _key;
            } else {
                StringBuilder sb = new StringBuilder(_lock.length() + _key.length());
                sb.append(_lock);
                sb.append(_key);
                _fullKey = sb.toString();
            }
        }
        return _fullKey;
    }

    /**
     * Maps each byte to a char in 0..255 with no charset decoding. Negative bytes add 256, so byte
     * -1 becomes char 255 and byte 65 stays 'A', which lets any byte sequence survive the
     * conversion.
     */
    private String convertKey(byte[] key)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length; i ++) {
            byte b = key[i];
            if (b < 0) {
                int ch = 256 + (int) b;
                sb.append((char) ch);
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses convertKey. Chars above 128 subtract 256, so char 255 becomes byte -1, and char 128
     * casts to byte -128 on either branch, so each char from 0 to 255 returns to its original
     * byte.
     */
    private byte[] deconvertKey(String key)
    {
        byte[] bytes = new byte[key.length()];
        int i = 0;
        for (char ch : key.toCharArray()) {
            if (ch > ((char) 128)) {
                bytes[i++] = (byte) ((int) ch - 256);
            } else { 
                bytes[i++] = (byte) ch;
            }
        }
        return bytes;
    }

    public byte[] getKey()
    {
        return this.deconvertKey(this._key);
    }

    public String getLockType()
    {
        return _lock;
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException
    {
        _key = (String) pofreader.readObject(KEY_ATTR);
        _lock = (String) pofreader.readObject(LOCK_ATTR);
    }


    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException
    {
        pofwriter.writeObject(KEY_ATTR, _key);
        pofwriter.writeObject(LOCK_ATTR, _lock);
    }

    @Override
    public int getImplVersion()
    {
        return IMPL_VERSION;
    }

    @Override
    public String getAssociatedKey() {
        return _key;
    }
}
