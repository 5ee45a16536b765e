/*
 * Callbacks a multi-process file handler uses on its emitter: the open mode and share flags, the
 * maximum and current generation, switching to a generation file, and naming a file for an event.
 */
package com.norberen.cobol.tracing.io;

import com.norberen.cobol.runtime.core.bytestream.FileMode;
import com.norberen.cobol.tracing.TracerEvent;

public interface IMultiProcFileEmitter
{
    FileMode fileMode();
    void fileMode(FileMode fileMode);
    int fileShare();
    void fileShare(int fileShare);
    int maxGeneration();
    void maxGeneration(int value);
    int currGeneration();
    void currGeneration(int value);
    void switchGenerationFile(int generationNumber, FileMode fileMode, TracerEvent event);
    String createFileName(TracerEvent event);
}
