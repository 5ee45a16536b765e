package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.BooleanSupplier;

/** This is a delegate type for java.util.function.BooleanSupplier.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class BooleanSupplierDelegate extends Delegate implements BooleanSupplier
{
    public BooleanSupplierDelegate()
    {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public BooleanSupplierDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Every listed target is called, but only the last value is kept; with no targets the result
     * is false.
     */
    public boolean Invoke()
    {
        boolean value = false;
        if (instance != null)
        {
            Interface inst = (Interface) instance;
            value = inst.Invoke();
        }
        else
        {
            Iterator iterator = instanceList.iterator();
            while (iterator.hasNext())
            {
                value = ((Interface) iterator.next()).Invoke();
            }
        }
        return value;
    }

    public interface Interface
    {
        boolean Invoke();
    }

    @Override
    public boolean getAsBoolean()
    {
        return Invoke();
    }
}
