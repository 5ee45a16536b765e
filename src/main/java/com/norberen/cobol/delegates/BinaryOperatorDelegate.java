package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.BinaryOperator;

/** This is a delegate type for java.util.function.BinaryOperator.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class BinaryOperatorDelegate<R> extends Delegate implements BinaryOperator<R>
{
    public BinaryOperatorDelegate()
    {
    }

    /**
     * instance must implement both Interface and DelegateImplementation; otherwise the cast throws
     * ClassCastException.
     */
    public BinaryOperatorDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * All listed targets run with the same two arguments. Results are not folded together: only
     * the last is returned, or null if there are none. The unchecked cast to R leaves type errors
     * to the caller.
     */
    @SuppressWarnings("unchecked")
    public R Invoke(R arg0, R arg1)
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
    public R apply(R arg0, R arg1)
    {
        return Invoke(arg0, arg1);
    }
}
