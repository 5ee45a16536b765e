package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.BiConsumer;

/** This is a delegate type for java.util.function.BiConsumer.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class BiConsumerDelegate<T,U> extends Delegate implements BiConsumer<T,U>
{
    public BiConsumerDelegate()
    {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public BiConsumerDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * When instance is set, only it is called. Otherwise every element of instanceList is called
     * in iteration order, and an empty list does nothing.
     */
    public void Invoke(T arg0, U arg1)
    {
        if (instance != null)
        {
            Interface inst = (Interface)instance;
            inst.Invoke(arg0, arg1);
        }
        else
        {
            Iterator iterator = instanceList.iterator();
            while (iterator.hasNext())
            {
                ((Interface) iterator.next()).Invoke(arg0, arg1);
            }
        }
    }

    public interface Interface
    {
        void Invoke(Object argument0, Object argument1);
    }

    @Override
    public void accept(T arg0, U arg1)
    {
        Invoke(arg0, arg1);
    }
}
