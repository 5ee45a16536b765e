package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.BiPredicate;

/** This is a delegate type for java.util.function.BiPredicate.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class BiPredicateDelegate<T,U> extends Delegate implements BiPredicate<T,U>
{
    public BiPredicateDelegate()
    {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public BiPredicateDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * The result is the last target's answer, not an AND or OR of all answers: true then false
     * gives false. With no targets it is false.
     */
    public boolean Invoke(T arg0, U arg1)
    {
        boolean value = false;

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

        return value;
    }

    public interface Interface
    {
        boolean Invoke(Object argument0, Object argument1);
    }

    @Override
    public boolean test(T arg0, U arg1)
    {
        return Invoke(arg0, arg1);
    }
}
