/*
 * Holds a queue's control record: a type byte, a 16-byte name, the last written index, the current
 * read index, an expiry and a last-access time. It converts between a fixed 37-byte native-order
 * layout (1+16+4+4+4+8) and POF. Writers get a proposed index from insert and commit it with
 * finalizeInsert. Readers get the next index from access and commit with finalizeAccess. The
 * CTL_OLD_NAME system property switches the name-length and key formats.
 */
package com.norberen.es.internal.coherence.queue;

import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QueueControl extends AbstractEvolvable
    implements PortableObject, Cloneable {
    private static int TYPE_ATTR = 0;
    private static int NAME_ATTR = 1;
    private static int LAST_ATTR = 2;
    private static int CURRENT_ATTR = 3;
    private static int EXPIRY_ATTR = 4;
    private static int LAST_ACCESS_ATTR = 5;
    
    private final static int IMPL_VERSION = 1;
    
    protected byte _type;
    protected byte[] _name = new byte[16];
    protected int _nameLength = 16;
    protected int _last;
    protected int _current;
    protected int _expiry;
    protected long _lastAccess;
    protected String _strName;
    
    /**
     * True unless the system property CTL_OLD_NAME is set to "true".
     */
    private static final Boolean CTL_FIX = !Boolean.getBoolean("CTL_OLD_NAME");

    public QueueControl() {
    }
    
    public QueueControl(byte[] data) {
        this(ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()));
    }
    
    /**
     * Sets native byte order on the caller's buffer and consumes 37 bytes from its position; any
     * other remaining count throws IllegalArgumentException.
     */
    public QueueControl(ByteBuffer buffer) {
        buffer.order(ByteOrder.nativeOrder());
        if (buffer.remaining() != 37) {
            throw new IllegalArgumentException();
        }

        _type = buffer.get();
        buffer.get(_name, 0, 16);
        calcNameLength();
        _last = buffer.getInt();
        _current = buffer.getInt();
        _expiry = buffer.getInt();
        _lastAccess = buffer.getLong();
    }
    
    /**
     * The old format trims trailing spaces but keeps at least one byte: "ABC" padded with 13
     * spaces gives 3, and an all-space name gives 1.
     */
    protected void calcNameLength() {
        if (CTL_FIX) {
            _nameLength = 16;
        } else {
            _nameLength = 15;
            while (_nameLength > 0 && _name[_nameLength] == ' ') {
                _nameLength--;
            }
            _nameLength++;
        }
    }

    /**
     * Takes the other control's name array (shared, not copied) and its access time, and proposes
     * the next index without changing _last.
     */
    public int insert(QueueControl ctl) {
        _name = ctl._name;
        _lastAccess = ctl._lastAccess;
        
        return _last + 1;
    }
    
    public byte[] getName() {
        return _name;
    }
    
    public int getLast() {
        return _last;
    }
    
    public int getIndex() {
        return _current;
    }

    @Override
    public void readExternal(PofReader pofreader) throws IOException {
        _type = pofreader.readByte(TYPE_ATTR);
        _name = pofreader.readByteArray(NAME_ATTR);
        calcNameLength();
        _last = pofreader.readInt(LAST_ATTR);
        _current = pofreader.readInt(CURRENT_ATTR);
        _expiry = pofreader.readInt(EXPIRY_ATTR);
        _lastAccess = pofreader.readLong(LAST_ACCESS_ATTR);
    }

    @Override
    public void writeExternal(PofWriter pofwriter) throws IOException {
        pofwriter.writeByte(TYPE_ATTR, _type);
        pofwriter.writeByteArray(NAME_ATTR, _name);
        pofwriter.writeInt(LAST_ATTR, _last);
        pofwriter.writeInt(CURRENT_ATTR, _current);
        pofwriter.writeInt(EXPIRY_ATTR, _expiry);
        pofwriter.writeLong(LAST_ACCESS_ATTR, _lastAccess);
    }

    public Long getLastAccess() {
        return _lastAccess;
    }

    /**
     * Returns the next unread index, or -1 once the reader has caught up with _last.
     */
    public int access() {
        if (_current < _last) {
            return _current + 1;
        }
        return -1;
    }

    /**
     * Indices start at 1: with _last 5, the valid values are 1 to 5.
     */
    public boolean isValidIndex(int index) {
        return index > 0 && index <= _last;
    }
    
    /**
     * Starts from the default-charset bytes of "CTL_" plus prefix. With CTL_FIX and prefix "TS",
     * the key is CTL_TS(, the 16 name bytes and ), 24 bytes in all; otherwise the trimmed name
     * follows directly.
     */
    public byte[] getKey(String prefix) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CTL_");
        sb.append(prefix);
        
        byte[] prefixBytes = sb.toString().getBytes();
        byte[] key;
        
        if (CTL_FIX) {
            key = new byte[prefixBytes.length + _nameLength + 2];
            System.arraycopy(prefixBytes, 0, key, 0, prefixBytes.length);
            key[prefixBytes.length] = '(';
            System.arraycopy(_name, 0, key, prefixBytes.length + 1, _nameLength);
            key[key.length - 1] = ')';
        } else {
            key = new byte[prefixBytes.length + _nameLength];
            System.arraycopy(prefixBytes, 0, key, 0, prefixBytes.length);
            System.arraycopy(_name, 0, key, prefixBytes.length, _nameLength);
        }
        
        return key;
    }

    /**
     * Commits only if no other insert has advanced _last since the index was proposed: with _last
     * 4, index 5 is accepted and _last becomes 5, while index 6 is rejected.
     */
    public boolean finalizeInsert(long lastAccess, int index) {
        if (_last == index - 1) {
            _lastAccess = lastAccess;
            _last++;
            return true;
        }
        
        return false;
    }

    /**
     * For type 4, reading the last entry resets both indices to 0.
     */
    public void finalizeAccess(long lastAccess, boolean increment) {
        _lastAccess = lastAccess;
        if (increment) {
            _current++;
            if (_type == 4 && _current == _last) {
                _current = 0;
                _last = 0;
            }
        }
    }

    public void setCurrent(int index) {
        _current = index;
    }
    
    public void setLast(int last) {
        _last = last;
    }
    
    /**
     * Rewrites the buffer from position 0 and flips it for reading; with a 16-byte name the buffer
     * needs 37 bytes of capacity.
     */
    public void update(ByteBuffer buffer) {
        buffer.clear();
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(_type);
        buffer.put(_name);
        buffer.putInt(_last);
        buffer.putInt(_current);
        buffer.putInt(_expiry);
        buffer.putLong(_lastAccess);
        buffer.flip();
    }

    public void setLastAccess(long lastAccess) {
        _lastAccess = lastAccess;
    }

    public byte[] toByteArray() {
        ByteBuffer buffer = ByteBuffer.allocate(37).order(ByteOrder.nativeOrder());
        update(buffer);
        return buffer.array();
    }

    @Override
    public int getImplVersion() {
        return IMPL_VERSION;
    }
}
