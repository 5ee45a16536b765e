package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.BiFunction;

/**
* This is a delegate type for java.util.function.BiFunction.
* For a given Java functional interface type,
* there exists a corresponding COBOL type in this namespace.
* It allows COBOL code to use Java's Lambda Expressions.
*/
public final class BiFunctionDelegate<T,U,R> extends Delegate implements BiFunction<T,U,R>
{
    public BiFunctionDelegate()
    {
    }

    /**
     * instance must implement both Interface and DelegateImplementation; otherwise the cast throws
     * ClassCastException.
     */
    public BiFunctionDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Only the last target's result is returned; earlier results are dropped, and no targets yield
     * null. The cast to R is unchecked, so a wrong type fails at the caller.
     */
    @SuppressWarnings("unchecked")
    public R Invoke(T arg0, U arg1)
    {
        Object value = null;
        if (instance != null)
        {
            Interface inst = (Interface) instance;
            value = inst.Invoke(arg0, arg1);
        }
        else
        {
            Iterator iterator = instanceList.iterator();
            while (iterator.hasNext())
            {
                value = ((Interface) iterator.next()).Invoke(arg0, arg1);
            }
        }
        return (R) value;
    }

    public interface Interface
    {
        Object Invoke(Object argument0, Object argument1);
    }

    @Override
    public R apply(T arg0, U arg1)
    {
        return Invoke(arg0, arg1);
    }
}
