/*
 * Writes text to a file through a BufferedWriter over an OutputStreamWriter over a
 * FileOutputStream, so the file is created or truncated on construction. Each write returns the
 * byte count the default code page reports for the text, plus the newline length for writeLine,
 * computed before the text is appended. I/O failures are logged at finest level and rethrown as
 * CTFRuntimeException, with code 13 when the file cannot be opened and 100 otherwise.
 */
package com.norberen.cobol.tracing.io;

import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.tracing.CTFRuntimeException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.logging.Logger;

// Rough text file writer.
public class TextWriter implements ITextWriteStream{

    private static final Logger logger = Logger.getLogger(TextWriter.class.getName());

    private OutputStream out;
    private java.io.BufferedWriter writer;
    private OutputStreamWriter outWriter;

    private CodePage codePage;

    private String newLine;
    //  Number of bytes included by the newline chars
    private int newLineLength;

    private boolean autoFlush;

    private File fileName;

    public TextWriter(String pathName){
        try {
            this.autoFlush = false;
            this.newLine = System.getProperty("line.separator");
            // Measured with the platform default charset, the same one the OutputStreamWriter
            // uses.
            this.newLineLength = this.newLine.getBytes().length;
            // Default for now. TODO: pick the correct one
            this.codePage = CodePage.getDefault();

            this.fileName = new File(pathName);

            this.out = new FileOutputStream(fileName);
            this.outWriter = new OutputStreamWriter(this.out);
            this.writer = new BufferedWriter(this.outWriter);


        } catch (FileNotFoundException e) {
            logger.finest(e.getMessage() + " was caused in TextWriter.ctor");
            throw new CTFRuntimeException(13, e);
        }
    }

    public void close() {
        try {
            // Closing the BufferedWriter flushes it and closes the wrapped writer and file stream.
            writer.close();
        } catch (IOException e) {
            logger.finest(e.getMessage() + " was caused in TextWriter.close");
            throw new CTFRuntimeException(100, e);
        }
    }

    public void flush() {
        try {
            writer.flush();
        } catch (IOException e) {
            logger.finest(e.getMessage() + " was caused in TextWriter.flush");
            throw new CTFRuntimeException(100, e);
        }

    }

    public int write(String s) {
        try {
            int result = this.codePage.getByteCount(s);
            this.writer.append(s);
            if(autoFlush){
                this.flush();
            }
            return result;
        } catch (IOException e) {
            logger.finest(e.getMessage() + " was caused in TextWriter.write");
            throw new CTFRuntimeException(100, e);
        }

    }

    public int writeLine(String s) {
        try {
            // Example: with a one-byte separator, writeLine("abc") returns 4 when the code page
            // counts 3 bytes for "abc".
            int result = this.newLineLength + this.codePage.getByteCount(s);
            this.writer.append(s);
            this.writer.append(this.newLine);
            if(autoFlush){
                this.flush();
            }
            return result;
        } catch (IOException e) {
            logger.finest(e.getMessage() + " was caused in TextWriter.writeLine");
            throw new CTFRuntimeException(100, e);
        }
    }

    public long seekEnd() {
        // Flushing first makes the file length include text still held in the BufferedWriter.
        flush();
        return this.fileName.length();
    }

    /**
     * Unlike StreamWriter, enabling this does not flush text already buffered; that text goes out
     * at the next write or flush.
     */
    public void autoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }
}
