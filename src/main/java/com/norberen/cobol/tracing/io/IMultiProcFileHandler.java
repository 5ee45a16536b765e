/*
 * Shares one trace file across processes: initialise yields the file name to open, lock and unlock
 * take and release the cross-process lock, the gen methods keep processes on one generation file,
 * and terminate releases resources.
 */
package com.norberen.cobol.tracing.io;

import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.emitters.IEmitter;

public interface IMultiProcFileHandler
{
    boolean creator();
    boolean locked();
    void genControlUpdate();
    void genFileCheck(TracerEvent event);
    String initialise(String file, String mutexID, TracerEvent event);
    void lock();
    void unlock();
    void terminate(IEmitter.EmitterDeinitFlags flags);
}
