package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleConsumer;

/** This is a delegate type for java.util.function.DoubleConsumer.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class DoubleConsumerDelegate extends Delegate implements DoubleConsumer
{
    public DoubleConsumerDelegate()
    {
    }

    /**
     * instance must implement both Interface and DelegateImplementation; otherwise the cast throws
     * ClassCastException.
     */
    public DoubleConsumerDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * With instance unset, every element of instanceList is called with arg0 in iteration order;
     * an empty list calls nothing.
     */
    public void Invoke(double arg0)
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
        void Invoke(double argument0);
    }

    @Override
    public void accept(double arg0)
    {
        Invoke(arg0);
    }
}
