/*
 * Adapts int-to-int callbacks to IntUnaryOperator; applyAsInt forwards to Invoke, which calls the
 * Delegate base's single instance when set, otherwise each entry of its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.IntUnaryOperator;

public final class IntUnaryOperatorDelegate extends Delegate implements IntUnaryOperator {
    public interface Interface {
        int Invoke(int param);
    }

    public IntUnaryOperatorDelegate() {
    }

    public IntUnaryOperatorDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public int Invoke(int param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Integer.valueOf(0);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                // Every entry receives the original param, not the previous entry's output, so
                // results are not chained: entries doubling and then negating 3 return -3, not -6.
                __retVal =  ((Interface)item).Invoke(param);
            }

            return ((Integer)__retVal).intValue();
        }
    }

    public int applyAsInt(int value) {
        return Invoke(value);
    }
}
