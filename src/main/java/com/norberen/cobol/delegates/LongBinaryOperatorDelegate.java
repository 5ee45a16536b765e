/*
 * Adapts two-long callbacks to LongBinaryOperator: applyAsLong passes both operands to Invoke,
 * which calls the base class's single instance if set, else every entry of its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongBinaryOperator;

public final class LongBinaryOperatorDelegate extends Delegate implements LongBinaryOperator {
    public interface Interface {
        long Invoke(long param1, long param2);
    }

    public LongBinaryOperatorDelegate() {
    }

    public LongBinaryOperatorDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public long Invoke(long param1, long param2) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param1, param2);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Long.valueOf(0L);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();

                // Both operands go unchanged to each entry; outputs are not fed forward, so
                // entries summing and then multiplying 2 and 3 return 6.
                __retVal = ((Interface)item).Invoke(param1, param2);
            }

            // An empty list returns the seed 0L.
            return ((Long)__retVal).longValue();
        }
    }

    public long applyAsLong(long left, long right) {
        return Invoke(left, right);
    }
}
