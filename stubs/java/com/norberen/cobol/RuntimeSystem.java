/*
 * Stand-in for the native COBOL run-time, which these machines lack. It keeps the run-time's
 * environment, loads native libraries that exist, and calls entry points written in Java by name;
 * nothing here starts a native COBOL program.
 *
 * How an entry point is found by name (cobload, cobcall, ccall, stdapi_call):
 *   1. an entry registered with registerEntry(name, entry);
 *   2. a public static method of that name on a stand-in library class, that is a class given to
 *      registerLibrary, or a class of package com.norberen.cobol.nativestubs that is loaded on
 *      demand when it is named after the entry (DF2SEB_INIT: class DF2SEB_INIT, or class DF2SEB,
 *      the name up to its first '_') or after a library that cobload is asked for (file name
 *      without directory and extension: ".../lib/cobdfutil264.so" loads class cobdfutil264).
 * A method entry takes (Object[] arguments, int[] usages), (Object[] arguments) or nothing, and
 * returns a number (the return code), or nothing for 0. The arguments come as the caller mapped
 * them: a Reference as a FastDataType over the caller's bytes, a String as NUL-terminated bytes,
 * a null as a zero pointer. Errors are thrown as CobolProgramNotFoundException or
 * CobolRuntimeException, which the callers turn into the managed COBOL errors.
 * (The data-file utility library's entries are COBOL-shaped classes in nativestubs, which the
 * run-time's default program map names; the managed platform finds them there, not here.)
 */
package com.norberen.cobol;

import com.norberen.cobol.lang.CustomRecord;
import com.norberen.cobol.lang.ReturnCode;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class RuntimeSystem {

    /** An entry point written in Java. */
    public interface Entry {
        Object call(Object[] arguments, int[] usages) throws Exception;
    }

    /** Package searched for stand-in library classes. */
    public static final String STAND_IN_PACKAGE = "com.norberen.cobol.nativestubs";

    /** cobload's answer for a name that is neither an entry nor a library: program not found. */
    private static final int NOT_FOUND = 173;

    private static final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    private static final Map<String, String> environment = new ConcurrentHashMap<String, String>(System.getenv());

    /** The process's own standard streams, not System.out / System.in, which may be redirected here. */
    private static final PrintStream console = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
    private static final InputStream keyboard = new FileInputStream(FileDescriptor.in);

    /** Direct buffers handed out as addresses by nio_getaddress32/64, by their first address. */
    private static final TreeMap<Long, WeakReference<ByteBuffer>> memory = new TreeMap<Long, WeakReference<ByteBuffer>>();
    private static long nextAddress = 0x10000;

    static {
        registerEntry("cobgetch", new Entry() {
            public Object call(Object[] arguments, int[] usages) throws IOException {
                return keyboard.read();
            }
        });
        registerEntry("printf", new Entry() {
            public Object call(Object[] arguments, int[] usages) {
                String text = cString(arguments[0]);
                console.print(text);
                console.flush();
                return text.length();
            }
        });
    }

    protected RuntimeSystem() {
    }

    public static void registerEntry(String name, Entry entry) {
        entries.put(name, entry);
    }

    /** Makes every public static method of the class an entry under the method's name. */
    public static void registerLibrary(Class<?> library) {
        for (final Method method : library.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            final Class<?>[] types = method.getParameterTypes();
            boolean takesArguments = types.length >= 1 && types[0] == Object[].class;
            boolean takesUsages = types.length == 2 && types[1] == int[].class;
            if (types.length == 0 || (types.length == 1 && takesArguments) || (takesArguments && takesUsages)) {
                entries.putIfAbsent(method.getName(), new Entry() {
                    public Object call(Object[] arguments, int[] usages) throws Exception {
                        Object[] actual = types.length == 0 ? new Object[0]
                                : types.length == 1 ? new Object[] { arguments } : new Object[] { arguments, usages };
                        try {
                            return method.invoke(null, actual);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof Exception) {
                                throw (Exception) cause;
                            }
                            throw (Error) cause;
                        }
                    }
                });
            }
        }
    }

    /** The entry of that name, loading the stand-in class named after it if needed; or null. */
    private static Entry findEntry(String name) {
        Entry entry = entries.get(name);
        if (entry == null && (loadStandIn(name) || (name.indexOf('_') > 0 && loadStandIn(name.substring(0, name.indexOf('_')))))) {
            entry = entries.get(name);
        }
        return entry;
    }

    private static boolean loadStandIn(String className) {
        try {
            registerLibrary(Class.forName(STAND_IN_PACKAGE + "." + className));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }

    /**
     * Loads an entry point or a library: 0 when it is there, nonzero when not.
     */
    public static int cobload(String name) {
        if (findEntry(name) != null) {
            return 0;
        }
        File file = new File(name);
        String base = file.getName();
        if (base.lastIndexOf('.') > 0) {
            base = base.substring(0, base.lastIndexOf('.'));
        }
        if (base.length() > 0 && loadStandIn(base)) {
            return 0;
        }
        try {
            if (file.isFile()) {
                System.load(file.getAbsolutePath());
                return 0;
            }
            if (name.indexOf('/') < 0 && name.indexOf('\\') < 0) {
                System.loadLibrary(name);
                return 0;
            }
        } catch (UnsatisfiedLinkError e) {
            // not a library this JVM can load
        } catch (SecurityException e) {
            // loading is not allowed
        }
        return NOT_FOUND;
    }

    /** Calls a program without parameters, loading it first; returns its return code. */
    public static int cobcall(String name) throws CobolException, Exception {
        Entry entry = findEntry(name);
        if (entry != null) {
            return (int) toLong(entry.call(new Object[0], new int[0]));
        }
        if (cobload(name) != 0) {
            throw new CobolException("Program not found: " + name);
        }
        return 0;
    }

    /** The stand-in entries keep no state of their own, so there is nothing to cancel. */
    public static void cobcancel(String name) {
    }

    public static void ccall(ReturnCode rc, String name, Object[] arguments, int[] usages, int flags) throws CobolException, Exception {
        rc.setValue(call(name, arguments, usages));
    }

    public static void ccall(ReturnCode rc, String name, Object[] arguments, int[] usages) throws CobolException, Exception {
        rc.setValue(call(name, arguments, usages));
    }

    public static void ccall(String name, Object[] arguments, int[] usages) throws CobolException, Exception {
        call(name, arguments, usages);
    }

    /**
     * As ccall. With isLoad the entry is only looked up. The return code reaches ret when it is a
     * ReturnCode.
     */
    public static void stdapi_call(Object ret, String name, Object[] arguments, int[] usages, int flags, boolean isLoad) throws CobolException, Exception {
        long result;
        if (isLoad) {
            if (findEntry(name) == null) {
                throw new CobolProgramNotFoundException(name);
            }
            result = 0;
        } else {
            result = call(name, arguments, usages);
        }
        if (ret instanceof ReturnCode) {
            ((ReturnCode) ret).setValue(result);
        }
    }

    private static long call(String name, Object[] arguments, int[] usages) throws Exception {
        Entry entry = findEntry(name);
        if (entry == null) {
            throw new CobolProgramNotFoundException(name);
        }
        return toLong(entry.call(arguments == null ? new Object[0] : arguments, usages == null ? new int[0] : usages));
    }

    private static long toLong(Object result) {
        if (result instanceof Number) {
            return ((Number) result).longValue();
        }
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue() ? 1 : 0;
        }
        return 0;
    }

    /** The text of a String or of bytes up to their first NUL. */
    private static String cString(Object argument) {
        if (argument instanceof byte[]) {
            byte[] bytes = (byte[]) argument;
            int length = 0;
            while (length < bytes.length && bytes[length] != 0) {
                length++;
            }
            return new String(bytes, 0, length);
        }
        String text = String.valueOf(argument);
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }

    /** Sets ("NAME=value") or, without '=', removes a variable of the run-time's environment. */
    public static void cobputenv(String assignment) throws CobolException, Exception {
        int equals = assignment.indexOf('=');
        if (equals <= 0) {
            environment.remove(assignment);
        } else {
            environment.put(assignment.substring(0, equals), assignment.substring(equals + 1));
        }
    }

    /** The variable's value, or null when it is not set. */
    public static String cobgetenv(String name) throws CobolException, Exception {
        return environment.get(name);
    }

    /** There is no Win32 layer here, so no call leaves an error. */
    public static int getLastWin32ErrorCode() {
        return 0;
    }

    /** Writes text to the process's console. */
    public static void mFgF806(String text) {
        console.print(text);
        console.flush();
    }

    /** The address of a direct buffer; the same buffer keeps its address. */
    public static synchronized long nio_getaddress64(Buffer buffer) {
        if (!(buffer instanceof ByteBuffer) || !buffer.isDirect()) {
            throw new IllegalArgumentException("Not a direct byte buffer");
        }
        for (Iterator<Map.Entry<Long, WeakReference<ByteBuffer>>> it = memory.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Long, WeakReference<ByteBuffer>> known = it.next();
            ByteBuffer held = known.getValue().get();
            if (held == null) {
                it.remove();
            } else if (held == buffer) {
                return known.getKey();
            }
        }
        long address = nextAddress;
        // a gap of 16 bytes keeps an address just past one buffer out of the next
        nextAddress += (buffer.capacity() + 31) & ~15L;
        memory.put(address, new WeakReference<ByteBuffer>((ByteBuffer) buffer));
        return address;
    }

    public static int nio_getaddress32(Buffer buffer) {
        return (int) nio_getaddress64(buffer);
    }

    /** Copies length bytes from the memory at address into buf from offset. */
    public static synchronized void unsafeCopy(int length, long address, byte[] buf, int offset) {
        Map.Entry<Long, WeakReference<ByteBuffer>> block = memory.floorEntry(address);
        ByteBuffer buffer = block == null ? null : block.getValue().get();
        long start = block == null ? 0 : address - block.getKey();
        if (buffer == null || start + length > buffer.capacity()) {
            throw new IllegalArgumentException("No memory at address 0x" + Long.toHexString(address) + " for " + length + " bytes");
        }
        buffer.get((int) start, buf, offset, length);
    }

    /**
     * Copies back what a call left in the arguments that are not copied by their caller: the text
     * of StringBuffers and the fields of records.
     */
    protected void updateParameters(Object[] in, Object[] out) throws Exception {
        for (int c = 0; c < in.length && c < out.length; c++) {
            if (in[c] == out[c]) {
                continue;
            }
            if (in[c] instanceof StringBuffer && out[c] instanceof StringBuffer) {
                StringBuffer target = (StringBuffer) in[c];
                target.setLength(0);
                target.append((StringBuffer) out[c]);
            } else if (in[c] instanceof CustomRecord && out[c] instanceof CustomRecord) {
                ((CustomRecord) in[c]).setParameters(((CustomRecord) out[c]).getParameters());
            } else if (in[c] instanceof CustomRecord[] && out[c] instanceof CustomRecord[]) {
                CustomRecord[] targets = (CustomRecord[]) in[c];
                CustomRecord[] sources = (CustomRecord[]) out[c];
                for (int r = 0; r < targets.length && r < sources.length; r++) {
                    if (targets[r] != null && sources[r] != null) {
                        targets[r].setParameters(sources[r].getParameters());
                    }
                }
            }
        }
    }
}
