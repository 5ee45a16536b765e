/*
 * Wraps a reflected Java method, and the object it runs on, as a callable procedure pointer for a
 * run unit. Every call form ends in the three-argument callReturningObject. That method cuts or
 * pads the argument array to the method's parameter count, passes each position through its
 * converter, runs the target with Method.invoke, and writes converted values back into the
 * caller's array. The long-returning call forms reduce the result to a number. Two pointers are
 * compared by full COBOL name and target object.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ManagedProcedurePointer extends ProcedurePointer implements com.norberen.cobol.program.IProcedurePointer {

    /**
     * Stores the target through setPointer and then builds the argument converters; addToCallChain
     * is passed on to setPointer and not read here.
     */
    public ManagedProcedurePointer(final RunUnit runUnit, final Method toCall, final Object ofObject, final boolean addToCallChain) {
        super(runUnit);
        this.setPointer(runUnit, ofObject, toCall, addToCallChain);
        this.populateConverters();
    }

    /**
     * Shorthand that always passes addToCallChain as true.
     */
    public ManagedProcedurePointer(final RunUnit runUnit, final Method toCall, final Object ofObject) {
        this(runUnit, toCall, ofObject, true);
    }

    @Override
    public Object callReturningObject(final int callType) {
        return this.callReturningObject(callType, ProcedurePointer.zeroLengthArray);
    }

    @Override
    public Object callReturningObject(final int callType, final Object[] args) {
        // Builds one flag per argument, each set to 1, for the three-argument form; that form
        // reads neither callType nor the flags.
        final int[] parameterNumbers = new int[args.length];
        for (int i = 0; i < parameterNumbers.length; ++i) {
            parameterNumbers[i] = 1;
        }
        return this.callReturningObject(callType, args, parameterNumbers);
    }

    @Override
    public Object callReturningObject(final int callType, final Object[] args, final int[] preProcessFlags) {
        try {
            Object[] callArgs;
            Object ret = null;
            // Fits the argument count to the parameter count: extra trailing arguments are
            // dropped, and missing ones are padded below. For example, with parameters (int,
            // Reference, long) and one supplied argument a0, the array becomes {a0,
            // Reference.getNull(), 0L}.
            if (this.paramTypes.length == args.length) {
                callArgs = args;
            } else if (args.length > this.paramTypes.length) {
                callArgs = new Object[this.paramTypes.length];
                System.arraycopy(args, 0, callArgs, 0, callArgs.length);
            } else {
                // pad missing trailing arguments with null references or zero primitives
                final Object[] newArgs = new Object[this.paramTypes.length];
                System.arraycopy(args, 0, newArgs, 0, args.length);
                // A parameter type not listed below leaves its padded slot null.
                for (int i = args.length; i < newArgs.length; ++i) {
                    if (this.paramTypes[i] == Reference.class) {
                        newArgs[i] = Reference.getNull();
                    } else if (this.paramTypes[i] == Byte.TYPE) {
                        newArgs[i] = (byte) 0;
                    } else if (this.paramTypes[i] == Integer.TYPE) {
                        newArgs[i] = 0;
                    } else if (this.paramTypes[i] == Short.TYPE) {
                        newArgs[i] = (short) 0;
                    } else if (this.paramTypes[i] == Long.TYPE) {
                        newArgs[i] = 0L;
                    } else if (this.paramTypes[i] == Float.TYPE) {
                        newArgs[i] = 0F;
                    } else if (this.paramTypes[i] == Double.TYPE) {
                        newArgs[i] = 0D;
                    } else if (this.paramTypes[i] == Boolean.TYPE) {
                        newArgs[i] = Boolean.FALSE;
                    } else if (this.paramTypes[i] == Character.TYPE) {
                        newArgs[i] = (char) 0;
                    }
                }
                callArgs = newArgs;
            }
            // Keeps the pre-conversion values so the write-back loop can tell, by reference
            // identity, which positions a converter replaced.
            final Object[] given = callArgs.clone();
            // Converter i transforms argument i, and the loop runs over the converter count rather
            // than the argument count.
            for (int i = 0; i < this.converters.length; ++i) {
                callArgs[i] = this.converters[i].getCallObject(callArgs[i]);
            }
            ret = this.toCall.invoke(this.ofObject, callArgs);
            // Converted values go back only into positions the caller supplied; padded or dropped
            // arguments are not returned, nor is an argument that no converter replaced.
            for (int i = 0; i < args.length && i < this.converters.length; ++i) {
                if (callArgs[i] != given[i])
                    args[i] = this.converters[i].getReturnObject(callArgs[i]);
            }
            return ret;
        } catch (final IllegalArgumentException e) {
            // Each reflection failure is wrapped with a run-unit error number and the pointer's
            // full name; access and instantiation failures share number 82.
            throw new COBOLProgramCallException(this.runUnit, 181, this.fullName, e);
        } catch (final IllegalAccessException e) {
            throw new COBOLProgramCallException(this.runUnit, 82, this.fullName, e);
        } catch (final java.lang.reflect.InvocationTargetException e) {
            // Unchecked exceptions and ThreadDeath thrown by the target propagate unchanged;
            // checked exceptions and other errors are wrapped with number 199.
            final Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else if (t instanceof ThreadDeath) {
                throw (ThreadDeath) t;
            }
            throw new COBOLProgramCallException(this.runUnit, 199, this.fullName, e);
        } catch (final InstantiationException e) {
            throw new COBOLProgramCallException(this.runUnit, 82, this.fullName, e);
        }
    }

    @Override
    public long call(final int callType) {
        return this.call(callType, ProcedurePointer.zeroLengthArray);
    }

    @Override
    public long call(final int callType, final Object[] args) {
        final Object oret = this.callReturningObject(callType, args);
        // A null result, as Method.invoke gives for a void method, becomes 0; any other result
        // must be a Number, or the cast throws ClassCastException.
        return (oret == null) ? 0L : ((Number) oret).longValue();
    }

    @Override
    public Object getOfObject() {
        return this.ofObject;
    }

    @Override
    public String getCobolName() {
        // Returns the Java name of the target method, or null when no method is set.
        return (this.toCall == null) ? null : this.toCall.getName();
    }

    @Override
    public String getFullCobolName() {
        return this.fullName;
    }

    /**
     * Does not read this. Two nulls are equal. Otherwise the full names must match, and the target
     * objects must be the same instance unless either is null, so a pointer with no target object
     * matches any pointer of the same name.
     */
    public boolean compare(final ManagedProcedurePointer left, final ManagedProcedurePointer right) {
        if (left == null) {
            return right == null;
        }

        if (right == null) {
            return false;
        }
        return (left.getFullCobolName().equals(right.getFullCobolName())) && (
                left.getOfObject() == null || right.getOfObject() == null
                        || left.getOfObject() == right.getOfObject());
    }

    @Override
    public int compareTo(final Object right) {
        if (right instanceof ManagedProcedurePointer) {
            if (this.compare(this, (ManagedProcedurePointer) right)) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getHandle() {
        return this.handle;
    }

    @Override
    public boolean isNative() {
        return false;
    }
}
