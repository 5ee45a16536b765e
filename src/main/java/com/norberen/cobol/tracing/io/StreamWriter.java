/*
 * Encodes text as UTF-8 and stages it in a small in-memory buffer before passing the bytes to a
 * binary write stream. Encoded chunks larger than the 32-byte buffer size skip the buffer, but
 * only after the buffer is flushed, so output order matches call order. Flushing writes the
 * buffered bytes, rewinds the buffer and flushes the base stream; with autoFlush set, this happens
 * after every write.
 */
package com.norberen.cobol.tracing.io;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.MemoryStream;

public class StreamWriter {

    private IBinaryWriteStream writeStream;

    private CodePage outputEncoding;

    MemoryStream buffer;

    /**
     * Threshold in bytes: an encoded chunk longer than this goes straight to the base stream
     * instead of the buffer.
     */
    int bufferSize;

    private boolean _autoFlush;
    private boolean open;
    private String _newLine;

    private static final int DEFAULT_BUFFER_SIZE = 32;

    public StreamWriter(IBinaryWriteStream writeStream)
    {
        this.writeStream = writeStream;
        this.outputEncoding = CodePage.getUTF8();
        this.buffer = new MemoryStream(DEFAULT_BUFFER_SIZE);
        this.bufferSize = DEFAULT_BUFFER_SIZE;
        this._autoFlush = false;
        this.open = true;
        this._newLine = System.getProperty("line.separator");
    }

    public boolean autoFlush(){
        return this._autoFlush;
    }

    /**
     * Turning autoFlush on pushes out anything already buffered at once, so earlier data does not
     * wait for the next write.
     */
    public void autoFlush(boolean autoFlush){
        this._autoFlush = autoFlush;
        if (this._autoFlush){
            flush();
        }
    }

    public IBinaryWriteStream baseStream(){
        return this.writeStream;
    }

    public CodePage encoding(){
        return this.outputEncoding;
    }

    public void close(){
        if (this.open == false){
            return;
        }
        // With autoFlush on every write has already been flushed; otherwise buffered data is
        // written here, before the base stream closes.
        if (!this._autoFlush){
            this.flush();
        }
        this.writeStream.close();
        this.open = false;
    }

    /**
     * Only the first position() bytes are sent; rewinding to 0 reuses the buffer without clearing
     * it, and an empty buffer returns before touching the base stream.
     */
    public void flush(){
        if (this.open == false){
            throw new RuntimeException("Stream already closed");
        }
        if (this.buffer.position() == 0){
            return;
        }
        this.writeStream.write(this.buffer.getBuffer(), 0, (int)this.buffer.position());
        this.buffer.position(0);
        this.writeStream.flush();
    }

    // Single character write. To support multibyte codepages something a 'bit' more clever is needed here.
    public void write(char value) {
        // Unlike the other writes, a single char always goes into the buffer, with no size check.
        byte[] bytesToWrite = outputEncoding.getBytes(value + "");
        this.buffer.write(bytesToWrite);
        if(this._autoFlush){
            flush();
        }
    }

    public void write(char[] buffer){
        write(new String(buffer));
    }

    public void write(byte[] buffer){
        if (buffer.length > this.bufferSize){
            // keep already buffered data ahead of the direct write
            flush();
            this.writeStream.write(buffer, 0, buffer.length);
        } else {
            this.buffer.writeBytes(buffer, 0, buffer.length);
        }
        if(this._autoFlush){
            flush();
        }
    }

    public void write(String value) {
        byte[] bytesToWrite = outputEncoding.getBytes(value);
        // Example: a 40-byte encoding exceeds 32, so pending bytes are flushed and the 40 bytes
        // are written directly; a 10-byte encoding is buffered.
        if(bytesToWrite.length > this.bufferSize){
            // keep already buffered data ahead of the direct write
            flush();
            writeStream.write(bytesToWrite, 0, bytesToWrite.length);
        }else{
            this.buffer.writeBytes(bytesToWrite, 0, bytesToWrite.length);
        }
        if(this._autoFlush){
            flush();
        }
    }

    public void write(char[] buffer, int index, int count){
        write(new String(buffer, index, count));
    }

    public void writeLine(String s){
        write(s);
        write(_newLine);
    }

    public String newLine(){
        return _newLine;
    }

    public void newLine(String newLine){
        _newLine = newLine;
    }
}
