package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleSupplier;

/** This is a delegate type for java.util.function.DoubleSupplier.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class DoubleSupplierDelegate extends Delegate implements DoubleSupplier
{
    public DoubleSupplierDelegate()
    {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public DoubleSupplierDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * All listed targets are called; the last one's value wins, and no targets give 0.0.
     */
    public double Invoke()
    {
        double value = 0;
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
        double Invoke();
    }

    @Override
    public double getAsDouble()
    {
        return Invoke();
    }
}
