/*
 * Minimal text output contract; TextWriter implements it and returns the byte counts written.
 */
package com.norberen.cobol.tracing.io;

public interface ITextWriteStream{
    void close();
    int write(String value);
    int writeLine(String value);
    long seekEnd();
    void flush();
    void autoFlush(boolean autoFlush);
}
