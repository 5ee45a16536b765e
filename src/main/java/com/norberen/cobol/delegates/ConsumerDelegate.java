package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.Consumer;

/** This is a delegate type for java.util.function.Consumer.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class ConsumerDelegate<T> extends Delegate implements Consumer<T>
{
    public ConsumerDelegate()
    {
    }

    /**
     * instance must implement both Interface and DelegateImplementation; otherwise the cast throws
     * ClassCastException.
     */
    public ConsumerDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Without a single instance, each element of instanceList receives arg0 in iteration order; an
     * empty list makes this a no-op.
     */
    public void Invoke(T arg0)
    {
        if (instance != null)
        {
            Interface inst = (Interface) instance;
            inst.Invoke(arg0);
        }
        else
        {
            Iterator iterator = instanceList.iterator();
            while (iterator.hasNext())
            {
                ((Interface) iterator.next()).Invoke(arg0);
            }
        }
    }

    public interface Interface
    {
        void Invoke(Object argument0);
    }

    @Override
    public void accept(T arg0)
    {
        Invoke(arg0);
    }
}
