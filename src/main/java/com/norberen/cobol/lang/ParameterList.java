package com.norberen.cobol.lang;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The arguments of a COBOL call, in order, each with its usage: 0 by value, 1 by reference, 2 by
 * content, 3 output only. An argument added without a usage is passed by reference.
 */
public class ParameterList implements Cloneable {

    private static final int BY_REFERENCE = 1;

    private ArrayList<Object> arguments = new ArrayList<Object>();

    private ArrayList<Integer> usages = new ArrayList<Integer>();

    /** Set once any argument is added with a usage of its own. */
    private boolean usageGiven;

    public ParameterList() {
    }

    public ParameterList add(Object argument) {
        arguments.add(argument);
        usages.add(BY_REFERENCE);
        return this;
    }

    public ParameterList add(Object argument, int usage) {
        arguments.add(argument);
        usages.add(usage);
        usageGiven = true;
        return this;
    }

    public Object[] getArguments() {
        return arguments.toArray();
    }

    /**
     * The usage of each argument, or null when none was given, so every argument goes by
     * reference.
     */
    public int[] getUsageDescrption() {
        if (!usageGiven) {
            return null;
        }
        int[] result = new int[usages.size()];
        for (int c = 0; c < result.length; c++) {
            result[c] = usages.get(c);
        }
        return result;
    }

    /**
     * A list of copies of the arguments, so a program run against the clone leaves the
     * caller's arguments as they were. Immutable values are shared.
     */
    public Object clone() {
        ParameterList copy;
        try {
            copy = (ParameterList) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
        copy.arguments = new ArrayList<Object>(arguments.size());
        for (Object argument : arguments) {
            copy.arguments.add(copyOf(argument));
        }
        copy.usages = new ArrayList<Integer>(usages);
        return copy;
    }

    private static Object copyOf(Object argument) {
        if (argument == null) {
            return null;
        }
        if (argument instanceof Pointer) {
            return new Pointer(((Pointer) argument).getBytes().clone());
        }
        if (argument instanceof StringBuffer) {
            return new StringBuffer((StringBuffer) argument);
        }
        if (argument.getClass().isArray()) {
            Class<?> component = argument.getClass().getComponentType();
            int length = java.lang.reflect.Array.getLength(argument);
            Object copy = java.lang.reflect.Array.newInstance(component, length);
            for (int c = 0; c < length; c++) {
                Object element = java.lang.reflect.Array.get(argument, c);
                java.lang.reflect.Array.set(copy, c, component.isPrimitive() ? element : copyOf(element));
            }
            return copy;
        }
        if (argument instanceof Cloneable) {
            try {
                Method cloneMethod = argument.getClass().getMethod("clone");
                Object copy = cloneMethod.invoke(argument);
                if (copy != null) {
                    return copy;
                }
            } catch (Exception e) {
                // not publicly cloneable: shared as it is
            }
        }
        return argument;
    }
}
