package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleBinaryOperator;

/** This is a delegate type for java.util.function.DoubleBinaryOperator.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class DoubleBinaryOperatorDelegate extends Delegate implements DoubleBinaryOperator
{
    public DoubleBinaryOperatorDelegate()
    {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public DoubleBinaryOperatorDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Results are not combined: targets returning 2.0 then 5.0 give 5.0, and no targets give 0.0.
     */
    public double Invoke(double arg0, double arg1)
    {
        double value = 0;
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
        double Invoke(double argument0, double argument1);
    }

    /**
     * Java callers of applyAsDouble get the same multi-target rules as Invoke.
     */
    @Override
    public double applyAsDouble(double arg0, double arg1)
    {
        return Invoke(arg0, arg1);
    }
}
