/*
 * Adapts long-to-long callbacks to LongUnaryOperator; applyAsLong forwards to Invoke, which calls
 * the base class's single instance when set, otherwise each entry of its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongUnaryOperator;

public final class LongUnaryOperatorDelegate extends Delegate implements LongUnaryOperator {
    public interface Interface {
        long Invoke(long param);
    }

    public LongUnaryOperatorDelegate() {
    }

    public LongUnaryOperatorDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public long Invoke(long param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Long.valueOf(0L);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                // Each entry gets the original param rather than the prior output, so entries
                // adding 1 and then 10 to 5 return 15, not 16.
                __retVal =  ((Interface)item).Invoke(param);
            }

            // With no entries the seed 0L is returned.
            return ((Long)__retVal).longValue();
        }
    }

    public long applyAsLong(long value) {
        return Invoke(value);
    }
}
