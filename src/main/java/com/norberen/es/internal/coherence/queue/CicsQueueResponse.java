/*
 * Carries the outcome of a queue operation across the Coherence cluster as a POF object: an
 * integer status, an optional FileData payload and a long index. Each constructor fills only the
 * values the caller has. Fields it does not set stay null or zero, but they are still serialized.
 * isOk treats two status values as success.
 */
package com.norberen.es.internal.coherence.queue;

import com.norberen.es.internal.coherence.data.FileData;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;

import java.io.IOException;

public class CicsQueueResponse implements PortableObject {
    private int _result;
    private FileData _fileData;
    private long _index;
    
    private final static int RESULT_ATTR = 0;
    private final static int DATA_ATTR = 1;
    private final static int INDEX_ATTR = 2;
    
    
    public CicsQueueResponse() {
        
    }

    public CicsQueueResponse(int result) {
        _result = result;
    }
    
    public CicsQueueResponse(int result, long index) {
        _result = result;
        _index = index;
    }
    
    public CicsQueueResponse(int result, FileData data) {
        _result = result;
        _fileData = data;
    }
    
    public CicsQueueResponse(int result, FileData data, long index) {
        _result = result;
        _fileData = data;
        _index = index;
    }

    public int getStatus() {
        return _result;
    }
    
    /**
     * Success means exactly status 0 or 7; every other value, including negative ones, counts as a
     * failure.
     */
    public boolean isOk() {
        return _result == 0 || _result == 7;
    }
    
    public FileData getData() {
        return _fileData;
    }
    
    public long getIndex() {
        return _index;
    }

    /**
     * Reads the three properties in the same ascending index order that writeExternal uses, as POF
     * requires; a payload written as null reads back as null.
     */
    @Override
    public void readExternal(PofReader pofInput) throws IOException {
        _result = pofInput.readInt(RESULT_ATTR);
        _fileData = (FileData)pofInput.readObject(DATA_ATTR);
        _index = pofInput.readLong(INDEX_ATTR);        
    }

    @Override
    public void writeExternal(PofWriter pofOutput) throws IOException {
        pofOutput.writeInt(RESULT_ATTR, _result);
        pofOutput.writeObject(DATA_ATTR, _fileData);
        pofOutput.writeLong(INDEX_ATTR, _index);
    }

    public void setIndex(int index) {
       _index = index;
    }
}
