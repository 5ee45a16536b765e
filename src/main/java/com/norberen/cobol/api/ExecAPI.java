/*
 * Runs operating-system commands and COBOL programs for COBOL callers. SYSTEM, X91Exec and
 * systemExec build a shell command line, with a cmd.exe /c prefix on Windows, and pass it to exec
 * as synchronous and inheriting. CBL_EXEC_RUN_UNIT splits its string into a program name and
 * arguments and first tries to start that program as a new run unit on its own thread. If the name
 * does not resolve, it falls back to exec as an operating-system process. exec starts the process
 * with two ConsoleRedirector threads copying its stdout and stderr, and in synchronous mode waits
 * for it, closes both redirectors and joins their threads.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.COBOLStopRunException;
import com.norberen.cobol.program.ProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.booleanRef;
import com.norberen.cobol.references.longRef;
import com.norberen.cobol.runtime.core.IRuntimeSessionManager;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeSessionManager;
import com.norberen.cobol.runtime.platform.ILockingAbstraction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

@Callable
public class ExecAPI extends SystemProgram {
    /**
     * Returned when a quoted program name has no closing quote, when a program cannot be resolved,
     * or when the process cannot be started; also the error code for redirector failures.
     */
    private final static int NOT_FOUND = 200;

    /**
     * Writes to a null stream, so with NewConsole the child's output is still drained but dropped.
     */
    private final static PrintStream DISCARD = new PrintStream(OutputStream.nullOutputStream());

    private static String EXEC_STRING;
    private static String EXEC_OPT;

    static {
        // exec joins cmd and args with a space, so "dir" becomes "cmd.exe  /c dir" on Windows, and
        // "ls" becomes " ls" elsewhere.
        if (RuntimePlatform.isWindows()) {
            EXEC_STRING = "cmd.exe ";
            EXEC_OPT = "/c ";
        } else {
            EXEC_STRING = "";
            EXEC_OPT = "";
        }
    }

    /**
     * A returnCodeOffset of 0 runs the run unit's whole command line; any other value reads the
     * command from cmdString at that offset.
     */
    public int X91Exec(RunUnit runUnit, Reference cmdString, int returnCodeOffset) {
        longRef processHandle = new longRef(0);

        if (returnCodeOffset == 0) {
            // The process handle is discarded, since synchronous runs always leave it 0, and the
            // child's exit code is returned.
            return exec(EXEC_STRING, EXEC_OPT + runUnit.commandLine.getCommandLine(runUnit), processHandle, ExecFlags.Synchronous.value()|ExecFlags.Inherits.value());
        } else {
            String command = cmdString.getString(returnCodeOffset, runUnit);
            return exec(EXEC_STRING, EXEC_OPT + command, processHandle, ExecFlags.Synchronous.value()|ExecFlags.Inherits.value());
        }
    }

    @Callable
    public int SYSTEM(Reference cmd) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

        // A null reference returns 1 without running anything.
        if (cmd.isNull()) {
            return 1;
        }

        String command = cmd.getNullString(0, runUnit);
        return systemExec(command);
    }

    /**
     * Uses the same platform prefix and flags as SYSTEM but takes a Java string.
     */
    public int systemExec(String cmd) {
        longRef processHandle = new longRef(0);
        return exec(EXEC_STRING, EXEC_OPT + cmd, processHandle, ExecFlags.Synchronous.value()|ExecFlags.Inherits.value());
    }

    @Callable
    public int CBL_EXEC_RUN_UNIT(Reference cmd, int cmdOffset, Reference processHandle, int processHandleOffset, int flags) {
        RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
        longRef processHandleRef = new longRef(0);
        String cmdString = cmd.getString(cmdOffset, runUnit);
        String programName = null;
        String args = null;
        int returnCode = 0;

        // For "\"my prog\" a b" the name is "my prog" and args is " a b", keeping the leading
        // space.
        if (cmdString.startsWith("\"")) {
            /* Parse the string up to the second \" */
            int endIndex = cmdString.indexOf("\"", 1);

            if (endIndex == -1) {
                return NOT_FOUND;
            }

            programName = cmdString.substring(1, endIndex);
            args = cmdString.substring(endIndex+1);
        } else {
            /* Parse the string up to the first space*/
            cmdString = cmdString.trim();
            // For "prog a b" the name is "prog" and args is "a b"; with no space, args stays null
            // and exec appends nothing.
            int endIndex = cmdString.indexOf(" ");

            if (endIndex == -1) {
                programName = cmdString;
            } else {
                programName = cmdString.substring(0, endIndex);
                args = cmdString.substring(endIndex + 1);
            }
        }

        booleanRef success = new booleanRef(false);
        // success is set only when the name resolves to a procedure pointer, whatever return code
        // the run unit then gives.
        returnCode = runUnitExec(programName, args, processHandleRef, flags, runUnit, success);

        if (!success.value) {
            // The fallback uses the raw name and the caller's flags, without the cmd.exe prefix.
            returnCode = exec(programName, args, processHandleRef, flags);
        }

        // The handle is written only on success. It is a run unit id or process hash code for
        // asynchronous runs and 0 for synchronous ones.
        if (returnCode == 0) {
            processHandle.put8CompX(processHandleRef.value);
        }

        return returnCode;
    }

    private int runUnitExec(String cmd, String args, longRef processHandle, int execFlags, RunUnit runUnit, booleanRef success) {
        processHandle.value = 0;
        success.value = false;
        ProcedurePointer ptr = ProcedurePointer.getProcedurePointer(runUnit, cmd);

        // A null pointer or zero handle leaves success false, which makes the caller try an
        // operating-system process instead.
        if (ptr == null || ptr.handle == 0) {
            return NOT_FOUND;
        } else {
            final boolean synchronous = ExecFlags.Synchronous.isSetOn(execFlags);
            // When Inherits is set, the caller's switches are not copied into the new run unit.
            boolean applyProgramSwitches = !(ExecFlags.Inherits.isSetOn(execFlags));
            success.value = true;
            ExecRunUnit execRunUnit = new ExecRunUnit(cmd, args, synchronous, applyProgramSwitches, runUnit);

            // Only asynchronous runs expose the run unit id. The return code is final only in
            // synchronous mode, where the constructor has already joined the thread.
            if (!synchronous) {
                processHandle.value = execRunUnit.getRunUnitId();
            } 

            return execRunUnit.getReturnCode();
        }
    }

    public int exec(String cmd, String args, longRef processHandle, int execFlags) {
        ConsoleRedirector outRedirector = null;
        ConsoleRedirector errRedirector = null;
        Thread outThread = null;
        Thread errThread = null;
        String finalCmd = cmd;

        if (args != null) {
            finalCmd = finalCmd + " " + args;
        }

        try {
            Process process;

            // On Unix the whole line goes through /bin/sh -c so the shell handles quoting and
            // pipes. Elsewhere Runtime.exec splits the string on whitespace.
            if (RuntimePlatform.isUnix()) {
                String[] cmdStr = {"/bin/sh", "-c", finalCmd};
                process = Runtime.getRuntime().exec(cmdStr);
            } else {
                process = Runtime.getRuntime().exec(finalCmd);
            }

            // With NewConsole set the child's output is read but not copied to this process's console.
            boolean newConsole = ExecFlags.NewConsole.isSetOn(execFlags);
            {
                RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
                outRedirector = new ConsoleRedirector(process.getInputStream(), newConsole ? DISCARD : System.out, runUnit);
                errRedirector = new ConsoleRedirector(process.getErrorStream(), newConsole ? DISCARD : System.err, runUnit);
                outThread = new Thread(outRedirector);
                outThread.start();
                // Spinning until run() has set running means a later close() cannot return early
                // on a redirector whose thread has not yet started.
                while (!outRedirector.running) {
                    Thread.yield();
                }
                errThread = new Thread(errRedirector);
                errThread.start();
                while (!errRedirector.running) {
                    Thread.yield();
                }
            }

            // After the process exits, close() clears running and waits for the redirector to
            // reach end of stream, and the joins then ensure all output was copied before
            // returning.
            if (ExecFlags.Synchronous.isSetOn(execFlags)) {
                int returnCode = 0;             

                try {
                    returnCode = process.waitFor();
                    if (outRedirector != null) {
                        outRedirector.close();
                    }
                    if (errRedirector != null) {
                        errRedirector.close();
                    }
                    if (errThread != null) {
                        errThread.join();
                    }
                    if (outThread != null) {
                        outThread.join();
                    }
                } catch (InterruptedException x) {
                    // Clears the interrupt flag and reports runtime error 249.
                    Thread.interrupted();
                    throw new COBOLRuntimeException(RunUnit.getCurrentRunUnit(this), 249, x);
                }

                processHandle.value = 0;
                return returnCode;
            } else {
                //Record the process hash code as the handle
                processHandle.value = process.hashCode();
                // Asynchronous runs return at once while the redirector threads keep copying
                // output in the background.
                return 0;
            }
        } catch (COBOLStopRunException e) {
            processHandle.value = 0;
            // A STOP RUN raised while starting the process yields that run's return code.
            return e.getReturnCode();
        } catch (IOException e) {
            processHandle.value = 0;
            // A failure to start the process yields 200.
            return NOT_FOUND;
        }
    }

    /**
     * Copies lines from a child stream to a PrintStream on its own thread. running and exited form
     * a handshake with close(), both guarded by this redirector's own lock.
     */
    private static class ConsoleRedirector implements Runnable {
        private BufferedReader reader;
        private InputStream readerStream;
        private PrintStream output;
        /**
         * Set by the redirector thread when it starts and cleared by close(). It is volatile so
         * exec's spin loop sees the change.
         */
        public volatile boolean running = false;
        /**
         * Set under the lock when copying ends, and waited on by close().
         */
        private volatile boolean exited = false;
        private final RunUnit runUnit;
        private final ILockingAbstraction execAPIConsoleRedirectorLock;

        private ConsoleRedirector(InputStream input, PrintStream out, RunUnit runUnit) {
            this.runUnit = runUnit;
            // Each redirector gets its own lock, so the stdout and stderr copies do not block each
            // other.
            execAPIConsoleRedirectorLock = RuntimePlatform.getReentrantLock(true);
            readerStream= input;
            reader = new BufferedReader(new InputStreamReader(readerStream));
            output = out;
        }

        private void redirector() {
            running = true;
            String line = null;

            // End of stream breaks out directly. After close() clears running, the loop continues
            // only while the previous line was non-null, draining what remains.
            while (running || line != null) {
                try {
                    boolean locked = false;

                    try {
                        locked = execAPIConsoleRedirectorLock.monitorEnter();
                        line = reader.readLine();

                        if (line != null) {
                            output.println(line);
                        }
                        // Flushing after each line makes child output appear promptly.
                        output.flush();
                        if (line == null) {
                            break;
                        }
                    } finally {
                        if (locked) {
                            execAPIConsoleRedirectorLock.monitorExit();
                        }
                    }
                } catch (IOException e) {
                    // A read failure is raised on the redirector thread as error 200.
                    throw new COBOLRuntimeException(runUnit, NOT_FOUND);
                }
            }

            boolean locked = false;

            try {
                // The notify wakes a close() waiting for exited.
                locked = execAPIConsoleRedirectorLock.monitorEnter();
                exited = true;
                execAPIConsoleRedirectorLock.monitorNotifyAll();
            } finally {
                if (locked) {
                    execAPIConsoleRedirectorLock.monitorExit();
                }
            }
        }

        private void close() throws IOException {
            // Does nothing if the thread never marked itself running or the redirector is already
            // closed.
            if (!running) {
                return;
            }

            boolean locked = false;

            try {
                locked = execAPIConsoleRedirectorLock.monitorEnter();
                running = false;

                while (! exited) {
                    try {
                        execAPIConsoleRedirectorLock.monitorWait();
                    } catch (InterruptedException e) {
                        Thread.interrupted();
                        throw new COBOLRuntimeException(runUnit, NOT_FOUND);
                    }
                }
            } finally {
                try {
                    // Streams are closed only after the wait, so the reader is not closed under a
                    // thread still reading it.
                    reader.close();
                    readerStream.close();
                } catch (Exception e) {
                    // Errors on close are ignored
                }
                if (locked) {
                    execAPIConsoleRedirectorLock.monitorExit();
                }
            }
        }

        @Override
        public void run() {
            redirector();
        }

        /**
         * Closes the redirector if it was never closed explicitly.
         */
        protected void finalize() throws Throwable {
            try {
                close();
            } finally {
                super.finalize();
            }
        }
    }

    /**
     * Runs a COBOL program in a new run unit on its own thread. The constructor does everything:
     * it sets up the session, starts the thread and, when synchronous, joins it before returning.
     */
    private static class ExecRunUnit implements Runnable {
        private Thread thread;
        private IRuntimeSessionManager rsm = null;
        private final RunUnit runUnit;
        private String program;
        private String commandLine;
        private int returnCode;

        public ExecRunUnit(String program, String commandLine, boolean synchronous, boolean applyProgramSwitches, RunUnit runUnit) {
            this.runUnit = runUnit;
            // Environment variables are always copied; switches only when applyProgramSwitches is
            // true.
            rsm = RuntimeSessionManager.get(true, "ExecRunUnit for " + program, runUnit.isUsingManagementBean());

            if (applyProgramSwitches) {
                rsm.setSwitches(runUnit.Switches);
            }

            rsm.setEnvironmentVariables(runUnit.envVars);
            this.program = program;
            if (commandLine != null) {
                this.commandLine = commandLine;
            } else {
                this.commandLine = "";
            }
            thread = new Thread(this);
            // The thread name looks like "PROG (RunUnitId=3)".
            thread.setName(this.program + " (RunUnitId=" + rsm.getRunUnitId() + ")");
            thread.start();

            if (synchronous) {
                try {
                    thread.join();
                } catch (InterruptedException x) {
                    Thread.interrupted();
                    throw new COBOLRuntimeException(this.runUnit, 249, x);
                }
            }
        }

        private long getRunUnitId() {
            return rsm.getRunUnitId();
        }

        private int getReturnCode() {
            return returnCode;
        }

        /**
         * A normal return stores the program's code. STOP RUN stores its code and skips stopRun. A
         * COBOLRuntimeException sets 32. Other exceptions on an interrupted thread are swallowed
         * after clearing the flag, and otherwise rethrown wrapped.
         */
        public void startOfThread() {
            boolean cleanupReqd = true;

            try {
                returnCode = rsm.executeCommandLine(program, commandLine);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                while (cause instanceof InvocationTargetException) {
                    cause = cause.getCause();
                }
                throw new RuntimeException(e);
            } catch (COBOLStopRunException e) {
                returnCode = e.getReturnCode();
                cleanupReqd = false;
            } catch (Exception e) {
                if (e instanceof COBOLStopRunException) {
                    returnCode = ((COBOLStopRunException) e).getReturnCode();
                }
                if (e instanceof COBOLRuntimeException) {
                    returnCode = 32;
                }
                else if (e instanceof COBOLStopRunException || e instanceof COBOLRuntimeException) {
                    cleanupReqd = !(e instanceof COBOLStopRunException);
                }
                else {
                    if (Thread.currentThread().isInterrupted()) {
                        Thread.interrupted();
                        return;
                    } 
                    else {
                        throw new RuntimeException(e);
                    }  
                }
            } finally {
                // Even on the wrapped-rethrow and interrupted paths, the session is stopped with
                // whatever returnCode holds.
                if (cleanupReqd) {
                    rsm.stopRun(getReturnCode());
                }
            }
        }

        public void run() {
            startOfThread();
        }
    }
        
    /**
     * Bit flags combined with OR. SYSTEM passes 1|2 = 3, and NewConsole.isSetOn(3) is false
     * because 3 & 4 is 0.
     */
    public enum ExecFlags{
        Synchronous(1),
        Inherits(2),
        NewConsole(4);
        private int _value=0;
        ExecFlags(int val) { _value = val; }
        public int value() { return _value; }
        public boolean isSetOn(int execFlags) { return !((execFlags & this._value) == 0); }
    }
}
