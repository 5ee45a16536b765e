package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleFunction;

/** This is a delegate type for java.util.function.DoubleFunction.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class DoubleFunctionDelegate<R> extends Delegate implements DoubleFunction<R>
{
    public DoubleFunctionDelegate()
    {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public DoubleFunctionDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Only the last target's result is returned, and no targets give null. The unchecked cast to R
     * leaves type errors to the caller.
     */
    @SuppressWarnings("unchecked")
    public R Invoke(double arg0)
    {
        Object value = null;
        if (instance != null)
        {
            Interface inst = (Interface) instance;
            value = inst.Invoke(arg0);
        }
        else
        {
            Iterator iterator = instanceList.iterator();
            while (iterator.hasNext())
            {
                value = ((Interface) iterator.next()).Invoke(arg0);
            }
        }
        return (R) value;
    }

    public interface Interface
    {
        Object Invoke(double argument0);
    }

    @Override
    public R apply(double arg0)
    {
        return Invoke(arg0);
    }
}
