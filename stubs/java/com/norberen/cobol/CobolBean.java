/*
 * Stand-in for the native in-process bean of the COBOL run-time, which these machines lack. It runs
 * the named program in this JVM through the managed run-time: each bean has its own RunUnit, which
 * keeps the programs' state between calls until the bean is cancelled or disposed (an initial bean
 * starts each call afresh). The arguments of a ParameterList are mapped by their usage: by
 * reference (1) and output only (3) pass the argument's own storage, so what the program changes is
 * in the argument afterwards; by content (2) passes a copy of its bytes, by value (0) the value.
 * DataType and byte[] arguments are passed as their bytes, a StringBuffer or String as the bytes of
 * its text (a StringBuffer gets the changed text back), a number by reference as a COMP-5 item of
 * its size; any other argument goes as it is.
 * The static context calls keep the run-time's data contexts as a simple map by key: a key is
 * allocated, attached to and detached from threads, made a thread's current context, destroyed and
 * freed; they answer the run-time's status codes (0 done, 1 bad key, 2 key not found, 4 key not
 * attached).
 */
package com.norberen.cobol;

import com.norberen.cobol.lang.DataType;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtimeservices.RunUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CobolBean {

    private static final int BY_VALUE = 0;
    private static final int BY_CONTENT = 2;

    /** cobload's answer for a program that cannot be found: the run-time's error 173. */
    private static final int NOT_FOUND = 173;

    private static final int KEY_SIZE = 8;
    private static final int STATUS_OK = 0;
    private static final int STATUS_BAD_KEY = 1;
    private static final int STATUS_NOT_FOUND = 2;
    private static final int STATUS_NOT_ATTACHED = 4;

    /** The data contexts by key, each with the threads attached to it. */
    private static final Map<String, Set<Thread>> contexts = new ConcurrentHashMap<String, Set<Thread>>();
    private static final ThreadLocal<byte[]> currentContext = new ThreadLocal<byte[]>();
    private static final AtomicLong nextKey = new AtomicLong(1);

    private RunUnit runUnit;
    private boolean isInitial = false;
    /** The programs called since the last cancel, which cancel puts back to their initial state. */
    private final Set<String> called = new LinkedHashSet<String>();

    public CobolBean() throws CobolException, Exception {
    }

    public void setBeanIsInitial(boolean beanInitial) {
        this.isInitial = beanInitial;
    }

    /** The bean's run unit, started on first use. */
    private synchronized RunUnit runUnit() {
        if (runUnit == null || !runUnit.getActive()) {
            runUnit = new RunUnit();
        }
        return runUnit;
    }

    /** 0 when the program can be found, otherwise 173. */
    public synchronized int cobload(String name) throws CobolException, Exception {
        try (AutoCloseable scope = runUnit().Enter()) {
            return com.norberen.cobol.runtimeservices.Interop.CobLoad(name) != null ? 0 : NOT_FOUND;
        }
    }

    /** Calls the program and returns its return code. */
    public synchronized int cobcall(String name, ParameterList parameters) throws CobolException, Exception {
        Object result = call(name, parameters);
        return result instanceof Number ? ((Number) result).intValue() : 0;
    }

    /** Calls the program and returns the whole value it returns. */
    public synchronized long cobrcall(String name, ParameterList parameters) throws CobolException, Exception {
        Object result = call(name, parameters);
        return result instanceof Number ? ((Number) result).longValue() : 0L;
    }

    private Object call(String name, ParameterList parameters) throws CobolException, Exception {
        Object[] arguments = parameters == null ? new Object[0] : parameters.getArguments();
        int[] usages = parameters == null ? null : parameters.getUsageDescrption();
        Object[] passed = new Object[arguments.length];
        for (int c = 0; c < arguments.length; c++) {
            passed[c] = toProgram(arguments[c], usages == null ? 1 : usages[c]);
        }
        RunUnit ru = runUnit();
        Object result;
        try {
            result = ru.CallObject(name, passed);
            called.add(name);
        } catch (RuntimeException e) {
            throw new CobolException(e.getMessage(), e);
        } finally {
            if (isInitial && ru.getActive()) {
                ru.StopRun();
                called.clear();
            }
        }
        for (int c = 0; c < arguments.length; c++) {
            int usage = usages == null ? 1 : usages[c];
            if (usage != BY_VALUE && usage != BY_CONTENT) {
                fromProgram(arguments[c], passed[c]);
            }
        }
        return result;
    }

    /** What the program is given for the argument. */
    private static Object toProgram(Object argument, int usage) throws Exception {
        boolean copy = usage == BY_VALUE || usage == BY_CONTENT;
        if (argument instanceof DataType) {
            byte[] bytes = ((DataType) argument).getBytes();
            return copy ? bytes.clone() : bytes;
        }
        if (argument instanceof byte[]) {
            return copy ? ((byte[]) argument).clone() : argument;
        }
        if (argument instanceof StringBuffer || argument instanceof String) {
            return argument.toString().getBytes();
        }
        if (usage != BY_VALUE && (argument instanceof Long || argument instanceof Integer
                || argument instanceof Short || argument instanceof Byte)) {
            long value = ((Number) argument).longValue();
            if (argument instanceof Long) {
                Reference item = new Reference(8);
                item.put8Comp5(value);
                return item.getBytes();
            }
            if (argument instanceof Integer) {
                Reference item = new Reference(4);
                item.put4Comp5((int) value);
                return item.getBytes();
            }
            if (argument instanceof Short) {
                Reference item = new Reference(2);
                item.put2Comp5((short) value);
                return item.getBytes();
            }
            return new byte[] { (byte) value };
        }
        return argument;
    }

    /** Puts what the program left in a by-reference argument back into the argument. */
    private static void fromProgram(Object argument, Object passed) throws Exception {
        if (argument instanceof DataType) {
            byte[] bytes = ((DataType) argument).getBytes();
            if (bytes != passed) {
                System.arraycopy(passed, 0, bytes, 0, Math.min(bytes.length, ((byte[]) passed).length));
            }
            ((DataType) argument).synchronizeData();
        } else if (argument instanceof StringBuffer) {
            StringBuffer text = (StringBuffer) argument;
            text.setLength(0);
            text.append(new String((byte[]) passed));
        }
    }

    /** Puts the programs called so far back into their initial state. */
    public synchronized void cancel() throws CobolException, Exception {
        if (runUnit != null && runUnit.getActive()) {
            for (String name : called) {
                runUnit.Cancel(name);
            }
        }
        called.clear();
    }

    /** Ends the bean's run unit; a later call starts a new one. */
    public synchronized void dispose() throws CobolException, Exception {
        if (runUnit != null && runUnit.getActive()) {
            runUnit.StopRun();
        }
        runUnit = null;
        called.clear();
    }

    public static int getKeySize() {
        return KEY_SIZE;
    }

    private static String keyOf(byte[] key) {
        return Arrays.toString(key);
    }

    private static boolean isKey(byte[] key) {
        return key != null && key.length == KEY_SIZE;
    }

    /** A new context, not attached to any thread. */
    public static byte[] allocContext() throws CobolException {
        long number = nextKey.getAndIncrement();
        byte[] key = new byte[KEY_SIZE];
        for (int c = 0; c < KEY_SIZE; c++) {
            key[c] = (byte) (number >>> (8 * c));
        }
        contexts.put(keyOf(key), Collections.newSetFromMap(new ConcurrentHashMap<Thread, Boolean>()));
        return key;
    }

    public static int attachContext(byte[] key) {
        if (!isKey(key)) {
            return STATUS_BAD_KEY;
        }
        Set<Thread> attached = contexts.get(keyOf(key));
        if (attached == null) {
            return STATUS_NOT_FOUND;
        }
        attached.add(Thread.currentThread());
        return STATUS_OK;
    }

    public static int detatchContext(byte[] key) {
        if (!isKey(key)) {
            return STATUS_BAD_KEY;
        }
        Set<Thread> attached = contexts.get(keyOf(key));
        if (attached == null) {
            return STATUS_NOT_FOUND;
        }
        return attached.remove(Thread.currentThread()) ? STATUS_OK : STATUS_NOT_ATTACHED;
    }

    /** Writes the thread's current context into key; all zeros when it has none. */
    public static int getContext(byte[] key) {
        if (key == null || key.length < KEY_SIZE) {
            return STATUS_BAD_KEY;
        }
        byte[] current = currentContext.get();
        if (current != null && !contexts.containsKey(keyOf(current))) {
            current = null;
        }
        Arrays.fill(key, (byte) 0);
        if (current != null) {
            System.arraycopy(current, 0, key, 0, KEY_SIZE);
        }
        return STATUS_OK;
    }

    /** Makes the context the thread's current one; a key of all zeros leaves the thread without one. */
    public static int setContext(byte[] key) {
        if (!isKey(key)) {
            return STATUS_BAD_KEY;
        }
        if (Arrays.equals(key, new byte[KEY_SIZE])) {
            currentContext.remove();
            return STATUS_OK;
        }
        if (!contexts.containsKey(keyOf(key))) {
            return STATUS_NOT_FOUND;
        }
        currentContext.set(key.clone());
        return STATUS_OK;
    }

    /** Ends the context: no thread stays attached to it. */
    public static int destroyContext(byte[] key) {
        if (!isKey(key)) {
            return STATUS_BAD_KEY;
        }
        Set<Thread> attached = contexts.get(keyOf(key));
        if (attached == null) {
            return STATUS_NOT_FOUND;
        }
        attached.clear();
        return STATUS_OK;
    }

    /** Releases the key. */
    public static int freeContext(byte[] key) {
        if (!isKey(key)) {
            return STATUS_BAD_KEY;
        }
        return contexts.remove(keyOf(key)) != null ? STATUS_OK : STATUS_NOT_FOUND;
    }
}
