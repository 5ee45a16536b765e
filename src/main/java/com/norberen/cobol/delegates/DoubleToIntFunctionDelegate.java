package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleToIntFunction;

/** This is a delegate type for java.util.function.DoubleToIntFunction.
 *  For a given Java functional interface type,
 *  there exists a corresponding COBOL type in this namespace.
 *  It allows COBOL code to use Java's Lambda Expressions.
*/
public final class DoubleToIntFunctionDelegate extends Delegate implements DoubleToIntFunction
{
    public DoubleToIntFunctionDelegate()
    {
    }

    /**
     * instance must implement both Interface and DelegateImplementation; otherwise the cast throws
     * ClassCastException.
     */
    public DoubleToIntFunctionDelegate(Interface instance)
    {
        super((DelegateImplementation) instance);
    }

    /**
     * Targets returning 3 then 7 give 7. Earlier results are dropped, and no targets give 0.
     */
    public int Invoke(double arg0)
    {
        int value = 0;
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
        return value;
    }

    public interface Interface
    {
        int Invoke(double argument0);
    }

    /**
     * applyAsInt follows the same last-result rule as Invoke.
     */
    @Override
    public int applyAsInt(double arg0)
    {
        return Invoke(arg0);
    }
}
