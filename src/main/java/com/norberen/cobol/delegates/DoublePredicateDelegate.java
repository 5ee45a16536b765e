package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoublePredicate;

/** This is a delegate type for java.util.function.DoublePredicate.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class DoublePredicateDelegate extends Delegate implements DoublePredicate
{
    public DoublePredicateDelegate()
    {
    }

    /**
     * instance must implement both Interface and DelegateImplementation; otherwise the cast throws
     * ClassCastException.
     */
    public DoublePredicateDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Only the last answer counts: targets answering true then false give false, and no targets
     * give false.
     */
    public boolean Invoke(double arg0)
    {
        boolean value = false;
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
                value =  ((Interface) iterator.next()).Invoke(arg0);
            }
        }
        return value;
    }

    public interface Interface
    {
        boolean Invoke(double argument0);
    }

    @Override
    public boolean test(double arg0)
    {
        return Invoke(arg0);
    }
}
