/*
 * Holds a queue name as raw bytes plus a page number, compares and hashes both by content, and
 * serializes them through POF so a deserialized copy equals the original.
 */
package com.norberen.es.internal.coherence.queue;

import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;
import java.util.Arrays;

/**
 * Identifies one page of a queue by its name bytes and page number. PageKey uses it as the
 * association key.
 */
public class QueuePage implements PortableObject {
    
    /**
     * POF property indexes; readExternal and writeExternal must share them, so changing one breaks
     * data already serialized.
     */
    private final static int PAGE_ATTR = 0;
    private final static int NAME_ATTR = 1;
    
    byte[] _queueName;
    Integer _pageId;
    
    public QueuePage() {        
    }
    
    public QueuePage(byte[] queueName, Integer pageId) {
        _queueName = queueName;
        _pageId = pageId;
    }
    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueuePage)) {
            return false;
        }
        
        QueuePage p = (QueuePage)o;
        
        if (p._pageId.equals(_pageId)) {
            // Arrays are compared element by element, so separate copies of the same name bytes
            // still match.
            if (Arrays.equals(p._queueName, _queueName)) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public int hashCode() {
        // Content-based array hashing stays consistent with equals: equal name bytes and page 3
        // give equal hashes.
        return 31 * Arrays.hashCode(_queueName) + (_pageId == null ? 0 : _pageId.hashCode());
    }

    public Integer getPage() {
        return _pageId;
    }

    /**
     * Returns the internal array itself, so changing it alters equals and hashCode.
     */
    public byte[] getName() {
        return _queueName;
    }

    @Override
    public void readExternal(PofReader in) throws IOException {
        // Reads fields by index, page number first and then name, matching writeExternal.
        _pageId = in.readInt(PAGE_ATTR);
        _queueName = in.readByteArray(NAME_ATTR);
    }

    @Override
    public void writeExternal(PofWriter out) throws IOException {
        out.writeInt(PAGE_ATTR, _pageId);
        out.writeByteArray(NAME_ATTR, _queueName);
    }

}
