package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.Stream;
import com.norberen.cobol.runtime.core.StreamImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * The TotherProcess is a thread running another process or JVM class
 * for the other-process functionality.
 */
public final class TotherProcess extends Thread {
    private String command;

    private char pipes;

    private static Hashtable<String, Object> known = new Hashtable<String, Object>();

    private boolean jvmClassStarting = true;

    private Method main;

    private String[] args;

    private volatile boolean pipesAreReady = false;

    private static long waitDelay = 1000L;

    private volatile Stream stream = null;

    private static Hashtable<Integer, TotherProcess> tothers = new Hashtable<Integer, TotherProcess>();

    private Integer handle = null;

    // must construct with process or JVM class (main method) name and pipe
    // directional flag
    public TotherProcess(String command, char pipes) {
        // save the details and start the other process
        this.command = command;
        this.pipes = pipes;
        prepareToStart(command, pipes);
        start();
        // wait for pipes to be constructed
        waitForPipes();
    }

    public TotherProcess(String command, int pipes) {
        this(command, (char) pipes);
    }

    private void prepareToStart(String command, char pipes) {
        // split the command on white space characters
        args = command.split("\\s");
        Object known1 = known.get(args[0]);
        if (known1 == null) {
            try {
                Class cls;
                // Class.forName and getMethod throw instead of returning null. A missing class, or
                // one without a public main(String[]), therefore ends in the catch below.
                jvmClassStarting = (cls = Class.forName(args[0])) != null;
                if (jvmClassStarting) {
                    jvmClassStarting = (main = cls.getMethod("main", new Class[]{String[].class})) != null;
                }
            } catch (Exception e) {
                jvmClassStarting = false;
            }
            // store as method or text (if not on classpath)
            known.put(args[0], jvmClassStarting ? (Object) main : (Object) "jvmClassNotOnClasspath");
        } else if (known1 instanceof String) {
            jvmClassStarting = false;
        } else if (known1 instanceof Method) {
            main = (Method) known1;
        }
        if (jvmClassStarting) {
            try {
                establishJvmClassPipes(pipes);
            } catch (Exception e) {
                // any problems here are by-passed
            }
        }
    }

    /* Run by the thread started from TotherProcess(...).
     */
    @Override
    public void run() {
        // main receives the whole split command, including the class name: "pkg.Main a b" gives
        // ["pkg.Main", "a", "b"].
        if (jvmClassStarting) {
            Object[] os = new Object[1];
            os[0] = args;
            try {
                main.invoke(this, os);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            Process p = null;
            try {
                if (RuntimePlatform.isUnix()) {
                    p = Runtime.getRuntime().exec(
                            new String[]{"/bin/sh", "-c", command});
                } else {
                    p = Runtime.getRuntime().exec("cmd.exe /c " + command);
                }
                establishOsProcessPipes(p, pipes);
                p.waitFor();
            } catch (IOException ex) {
            } catch (InterruptedException exx) {
                // Clears the interrupt flag and raises runtime error 249 only when the run unit
                // asks for interrupts to be thrown.
                Thread.interrupted();
                RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
                if (ru.throwInterruptedException) {
                    throw new COBOLRuntimeException(ru, 249, exx);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Polls with timed waits because establishOsProcessPipes sets the flag without a notify. The
     * delay is static, so it adapts across all instances. It halves after a wait that finds the
     * pipes ready, down to 1 ms, and doubles otherwise, up to 60000 ms. Starting at 1000, a miss
     * makes it 2000 and a following hit makes it 1000 again.
     */
    synchronized private void waitForPipes() {
        while (!pipesAreReady) {
            try {
                wait(waitDelay);
            } catch (InterruptedException ex) {
                Thread.interrupted();
                RunUnit ru = RunUnit.getCurrentRunUnitOrDefault();
                if (ru.throwInterruptedException) {
                    throw new COBOLRuntimeException(ru, 249, ex);
                }
            }
            if (pipesAreReady) {
                waitDelay /= 2;
                waitDelay = waitDelay == 0 ? 1 : waitDelay;
            } else {
                waitDelay *= 2;
                waitDelay = waitDelay > 60000 ? 60000 : waitDelay;
            }
        }
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * '<' or '|' sends this object's output to the process's stdin, and '|' or '>' reads the
     * process's stdout. A direction not selected stays on System.in or System.out.
     */
    private void establishOsProcessPipes(Process process, char pipes) {
        InputStream in = System.in;
        OutputStream out = System.out;

        if ("<|".indexOf(pipes) > -1) {
            out = process.getOutputStream();
        }
        if ("|>".indexOf(pipes) > -1) {
            in = process.getInputStream();
        } else {
            drain(process.getInputStream(), System.out);
        }
        drain(process.getErrorStream(), System.err);
        stream = new StreamImpl(in, new PrintStream(out));
        pipesAreReady = true;
    }

    private static void drain(final InputStream src, final OutputStream dst) {
        Thread t = new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = src.read(buf)) != -1; ) {
                        dst.write(buf, 0, n);
                        dst.flush();
                    }
                } catch (IOException e) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /**
     * Replaces System.in and System.out for the whole JVM. With '<' or '|', System.in is split
     * with a pipe fed by this object's output stream. With '|' or '>', System.out is split into a
     * pipe read by this object's input stream, as for an OS process.
     */
    private synchronized void establishJvmClassPipes(char pipes) throws IOException {
        InputStream in = System.in;
        InputStream inReal = in;

        OutputStream out = System.out;
        PrintStream outReal = (PrintStream) out;

        boolean todoIN = "<|".indexOf(pipes) > -1; /*process's stdin pipe (actually "in" split) */
        boolean todoOUT = "|>".indexOf(pipes) > -1;/*process's stdout pipe (actually "out" split) */

        PipedInputStream pin = null;
        PipedOutputStream pout = null;

        if (todoIN) { // set up a split input stream and a link stream
            in = new SplitInputStream(in, pin = new PipedInputStream());
        }
        if (todoOUT) { // set up a split output stream and a link stream
            out = new SplitOutputStream(out, pout = new PipedOutputStream());
        }
        // now we have the in/out stream we change system in/out and the
        // link streams only if required.
        if (in != System.in) {
            System.setIn(in);
        }
        if (out != System.out) {
            System.setOut(out instanceof PrintStream ? (PrintStream) out :
                    new PrintStream(out));
        }
        // now implement the returned streams for this class (COBOL process)
        InputStream inTother = !todoOUT ? inReal : (InputStream) new BufferedInputStream(new PipedInputStream(pout));
        PrintStream outTother = !todoIN ? outReal : new PrintStream(new BufferedOutputStream(new PipedOutputStream(pin)));

        stream = new StreamImpl(inTother, outTother);
        pipesAreReady = true;
        notify();
    }

    public void setHandle(int handl) {
        this.handle = new Integer(handl);
        tothers.put(this.handle, this);
    }

    public static boolean isTotherProcess(int handl) {
        return tothers.get(new Integer(handl)) != null;
    }

    /**
     * Returns false when the handle was never registered or is already closed.
     */
    public static boolean close(int handl) {
        TotherProcess ti = TotherProcess.tothers.get(new Integer(handl));
        if (ti != null) {
            ti.close();
        }
        return (ti != null);
    }

    /**
     * Removes only the registry entry; the thread and any OS process are not stopped.
     */
    public void close() {
        if (this.handle != null) {
            tothers.remove(this.handle);
        }
    }
}
