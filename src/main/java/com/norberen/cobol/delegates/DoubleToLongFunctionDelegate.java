/*
 * Wraps one or more double-to-long callbacks as a standard DoubleToLongFunction: applyAsLong
 * forwards to Invoke, which calls the single instance from the Delegate base when it is set,
 * otherwise every entry of its instance list in iteration order.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleToLongFunction;

public final class DoubleToLongFunctionDelegate  extends Delegate implements DoubleToLongFunction {
    public interface Interface {
        long Invoke(double param);
    }

    public DoubleToLongFunctionDelegate() {
    }

    /**
     * The argument must also implement DelegateImplementation, or this cast throws
     * ClassCastException.
     */
    public DoubleToLongFunctionDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public long Invoke(double param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Long.valueOf(0L);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            // An empty list returns the seed 0L; entries returning 4 then 9 give 9.
            return ((Long)__retVal).longValue();
        }
    }

    public long applyAsLong(double value) {
        return Invoke(value);
    }
}
