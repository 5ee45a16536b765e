package com.norberen.cobol.tracing.io;

import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.bytestream.FileAccess;
import com.norberen.cobol.runtime.core.bytestream.FileMode;
import com.norberen.cobol.runtime.core.bytestream.FileShare;
import com.norberen.cobol.runtime.platform.IMultiProcLocker;
import com.norberen.cobol.tracing.TracerEvent;
import com.norberen.cobol.tracing.emitters.IEmitter;

/**
 * Pairs a named cross-process mutex with an optional "_g" control file holding the current
 * generation, so processes writing the same trace follow each other's generation switches.
 */
public class MultiProcFile implements IMultiProcFileHandler
{
    private IMultiProcFileEmitter _emitter;

    private int _genControlUpdate;
    private ITextWriteStream _genControl;
    private IBinaryReadWriteStream _genControlFs;

    private boolean _ownsMutex;
    private boolean _multiProcMutexCreator;
    private IMultiProcLocker _multiProcMutex;

    public MultiProcFile(IMultiProcFileEmitter emitter)
    {
        _emitter = emitter;
    }

    public boolean creator()
    {
        return _multiProcMutexCreator;
    }

    public boolean locked()
    {
        return _ownsMutex;
    }

    /**
     * Control file layout: bytes 0-3 hold the update counter and bytes 4-7 the generation number,
     * both via BitConverter.
     */
    private void genControlRead(intRef genUpdate, intRef genNumber)
    {
        byte[] buf = new byte[8];
        _genControlFs.position(0);
        _genControlFs.read(buf, 0, buf.length);
        genUpdate.value = BitConverter.toInt(buf, 0);
        genNumber.value = BitConverter.toInt(buf, 4);
    }

    public void genControlUpdate()
    {
        // Bumping the counter lets other processes notice a change even when the generation number
        // repeats.
        genControlWrite(++_genControlUpdate, _emitter.currGeneration());
    }

    private void genControlWrite(int genUpdate, int gen)
    {
        _genControlFs.position(0);
        _genControlFs.write(BitConverter.getBytes(genUpdate), 0, 4);
        _genControlFs.write(BitConverter.getBytes(gen), 0, 4);
        _genControlFs.flush();
    }

    public void genFileCheck(TracerEvent event)
    {
        // A control file exists only when more than one generation is kept; with one generation
        // nothing is read.
        if(_emitter.maxGeneration() > 1)
        {
            //Check to see if the control file indicates we need to switch to another file.
            intRef gen = new intRef(0);
            intRef genUpd = new intRef(0);
            genControlRead(genUpd,gen);
            // Either field differing means another process has switched. Adopting its counter
            // stops the same switch from repeating on the next check.
            if(genUpd.value != _genControlUpdate || gen.value != _emitter.currGeneration())
            {
                _genControlUpdate = genUpd.value;
                _emitter.switchGenerationFile(gen.value, FileMode.Open, event);
            }
        }
    }

    public String initialise(String binFile, String mutexID, TracerEvent event)
    {
        String cofn = binFile;
        String tcfn = null; 
        // The process that creates the mutex is the creator: it creates the files, and the others
        // open the existing ones.
        _multiProcMutex = RuntimePlatform.getMultiProcMutex(cofn, mutexID);
        _multiProcMutexCreator = _multiProcMutex.isCreator();

        _emitter.fileMode(_multiProcMutexCreator ? FileMode.Create : FileMode.Open);
        _emitter.fileShare(FileShare.ReadWrite.value());

        //Take the ownership of the __control file and hold it for the life of the 'owner'.
        if (!_multiProcMutexCreator) // lock the file for other process' if we're not the creator.
            _multiProcMutex.lockFile();
        
        // From here the handler counts itself as holding the lock, whether or not it is the
        // creator.
        _ownsMutex = true;

        if(_emitter.maxGeneration() > 1)
        {
            String fileNameBase = PathUtils.getFilenameBase(cofn);
            // Control file name is the base file name plus mutexID plus "_g", in the same
            // directory. For example, base trace with mutexID 7 gives trace7_g.
            tcfn = PathUtils.combinePaths(PathUtils.getDirectoryName(cofn), fileNameBase + mutexID + "_g");
            try
            {
                // Opened with ReadWrite sharing so every process can read and rewrite the same 8
                // bytes.
                _genControlFs = new CTFFileIOStream(tcfn, _emitter.fileMode(), FileAccess.ReadWrite, _emitter.fileShare(), true);
                _genControl = (ITextWriteStream)_genControlFs; // CTFFileIOStream implements ITextWriteStream
                if(_multiProcMutexCreator)
                {
                    //If we're the owner of the tcf then initialize the control file to data.
                    genControlWrite(_genControlUpdate, _emitter.currGeneration());
                }
                else
                {
                    //If the tcf exists then read the current generation and locate/open the
                    //associated binary file, number zero is always the base file.
                    intRef gen = new intRef(0);
                    intRef genupd = new intRef(_genControlUpdate);
                    genControlRead(genupd,gen);
                    _genControlUpdate = genupd.value; // read from control file
                    // Generation 1 keeps the caller's file name. Any other value makes the
                    // returned name the emitter's name for that generation.
                    if(gen.value != 1)
                    {
                        //If we're wanting to open a .nnn file directly then assume the base file exists and
                        //update the binary file to be correct generation.
                        _emitter.currGeneration(gen.value);
                        cofn = _emitter.createFileName(event);
                    }
                }
            }
            catch(Exception e)
            {
                // ensure _multiProcMutex is unlocked on failure.
                unlock();
                throw new RuntimeException(e);
            }
        }
        // Returns the file the emitter should open: binFile, or a generation file name.
        return cofn;
    }

    public void lock()
    {
        // Calls lockFile only when the lock is not already held, so repeated calls are harmless.
        if(!_ownsMutex)
        {
            _multiProcMutex.lockFile();
            _ownsMutex = true;
        }
    }

    public void unlock()
    {
        if(_ownsMutex)
        {
            _multiProcMutex.unlockFile();

            _ownsMutex = false;
        }
    }

    public void terminate(IEmitter.EmitterDeinitFlags flags)
    {
        //Unlock to others and let go of our OS level resources.
        unlock();
        // The OS mutex is released only on process termination. Other deinit flags just unlock.
        if(flags == IEmitter.EmitterDeinitFlags.ProcessTermination)
        {
            _multiProcMutex.terminate();
            _multiProcMutex = null;
        }
        if(_genControl != null)
        {
            // Close errors are swallowed so the state is always cleared. Resetting the counter
            // means a later initialise starts from 0.
            try
            {
                _genControl.flush();
                _genControl.close();
            }
            catch(RuntimeException e)
            {
            }
            _genControl = null;
            _genControlFs = null;
            _genControlUpdate = 0;
        }
    }
}
