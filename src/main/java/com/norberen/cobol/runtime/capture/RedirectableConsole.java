/*
 * An OutputStream that looks up the current run unit's capture writer on every byte and writes
 * that byte to its stdout or stderr stream, chosen by the constructor flag. When no writer is
 * registered, the byte goes to the PrintWriter passed in.
 */
package com.norberen.cobol.runtime.capture;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class RedirectableConsole extends OutputStream implements AutoCloseable
{
    private final boolean stdout;
    private final PrintWriter prevOut;

    public RedirectableConsole(boolean stdout, PrintWriter prevOut) throws FileNotFoundException
    {
        this.stdout = stdout;
        this.prevOut = prevOut;
    }

    @Override
    public void write(int b) throws IOException
    {
        FileConsoleWriter fw = FileConsoleWriter.getFileConsoleWriter();
        if (fw == null)
        {
            prevOut.write(b);
            // Flushing after each byte makes fallback output appear at once, at the cost of one
            // flush per byte.
            prevOut.flush();
        }
        else
        {
            if (stdout)
            {
                fw.get_stdout().write(b);
            }
            else
            {
                fw.get_stderr().write(b);
            }
        }
    }
}
