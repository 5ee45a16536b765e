/*
 * Captures console output in two files, one for standard output and one for standard error, and
 * keeps the active writer in the current run unit's user data under a fixed key. RegisterWriter
 * opens both files and stores the writer, getFileConsoleWriter fetches it for code that writes
 * bytes, and DeRegisterWriter clears the entry. One static lock serialises these registry calls
 * and close(), so registering, looking up and disposing of a writer do not interleave across
 * threads. Closing a writer removes any capture file that stayed empty.
 */
package com.norberen.cobol.runtime.capture;

import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.Tuples;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.UncheckedIOException;

public class FileConsoleWriter implements AutoCloseable
{
    private final PrintStream _fw_stdout;
    private final PrintStream _fw_stderr;

    private final File _stdoutFile;
    private final File _stderrFile;

    /**
     * Set only by close() and never reset; from then on both getters return null.
     */
    private boolean disposed = false;

    private static final String RU_USERNAME ="NorbeRen.COBOL.CaptureFile";
    /**
     * A single lock shared by every instance and by the static registry methods, not one per
     * writer.
     */
    private static final ILockingAbstraction FileConsoleWriterLock = RuntimePlatform.getReentrantLock();

    public FileConsoleWriter(String stdoutFileName, String stderrFileName)
    {
        _stdoutFile = new File(stdoutFileName);
        _stderrFile = new File(stderrFileName);

        // If either file cannot be opened, any stream already opened is closed and the error is
        // rethrown unchecked.
        PrintStream tmpStdout = null;
        PrintStream tmpStderr = null;

        try
        {
            tmpStdout = new PrintStream(new File(stdoutFileName));
            tmpStderr = new PrintStream(new File(stderrFileName));
        }
        catch(FileNotFoundException e)
        {
            if (tmpStdout != null)
                tmpStdout.close();
            throw new UncheckedIOException(e);
        }

        _fw_stdout = tmpStdout;
        _fw_stderr = tmpStderr;
    }

    @Override
    public void close()
    {
        // The flag records whether the lock was actually taken, so the finally block releases it
        // only in that case.
        boolean locked = false;
        try
        {
            locked = FileConsoleWriterLock.monitorEnter();
            if (!disposed)
            {
                _fw_stdout.close();
                _fw_stderr.close();

                // A stream that received no bytes leaves no file behind; File.length() also
                // returns 0 for a file that no longer exists, and the delete then simply fails.
                if (_stdoutFile.length() == 0)
                {
                    _stdoutFile.delete();
                }

                if (_stderrFile.length() == 0)
                {
                    _stderrFile.delete();
                }

                // Set after the deletes so that later calls skip both the close and the delete
                // steps.
                disposed = true;
            }
        }
        finally
        {
            if (locked)
                FileConsoleWriterLock.monitorExit();
        }
    }

    public PrintStream get_stdout()
    {
        return disposed ? null : _fw_stdout;
    }

    public PrintStream get_stderr()
    {
       return disposed? null : _fw_stderr;
    }

    /**
     * Creates the files before checking for an existing entry, then replaces any writer already
     * stored on the current run unit. It returns false when either file cannot be opened.
     */
    public static boolean RegisterWriter(String stdoutFileName, String stderrFileName)
    {
        boolean locked = false;
        try
        {
            locked = FileConsoleWriterLock.monitorEnter();
            RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
            // If opening fails, the exception skips both setUserData calls, so any existing
            // registration stays in place.
            FileConsoleWriter writer = new FileConsoleWriter(stdoutFileName, stderrFileName);

            if (ru.tryGetUserData(RU_USERNAME).getT1())
            {
                // Clears the previous entry before the new writer is stored under the same key.
                ru.setUserData(RU_USERNAME, null);
            }

            ru.setUserData(RU_USERNAME, writer) ;
            return true;
        }
        catch (UncheckedIOException e)
        {
            return false;
        }
        finally
        {
            if (locked)
                FileConsoleWriterLock.monitorExit();
        }
    }

    public static FileConsoleWriter getFileConsoleWriter()
    {
        boolean locked = false;
        // The run unit is resolved before the lock is taken; only the user-data read is guarded.
        RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
        try
        {
            locked = FileConsoleWriterLock.monitorEnter();

            Tuples.Tuple2<Boolean, Object> writer = ru.tryGetUserData(RU_USERNAME);
            if( writer.getT1() )
            {
                // RegisterWriter stores FileConsoleWriter instances under this key, which this
                // cast relies on.
                return (FileConsoleWriter) writer.getT2();
            }
            else
            {
               return null;
            }
        }
        finally
        {
            if (locked)
                FileConsoleWriterLock.monitorExit();
        }

    }

    public static boolean DeRegisterWriter()
    {
        boolean locked = false;
        try
        {
            locked = FileConsoleWriterLock.monitorEnter();
            RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();

            // Returns false when nothing was registered, and true after the entry has been set to
            // null.
            if (ru.tryGetUserData(RU_USERNAME).getT1())
            {
                ru.setUserData(RU_USERNAME, null) ;
                return true;
            }

            return false;
        }
        finally
        {
            if (locked)
                FileConsoleWriterLock.monitorExit();
        }
    }
}
