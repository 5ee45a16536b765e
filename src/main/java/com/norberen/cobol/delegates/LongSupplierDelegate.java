/*
 * Supplies a long from registered callbacks as a LongSupplier; getAsLong calls Invoke, which asks
 * the single instance from the Delegate base when set, otherwise every entry of its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongSupplier;

public final class LongSupplierDelegate extends Delegate implements LongSupplier {
    public interface Interface {
        long Invoke();
    }

    public LongSupplierDelegate() {
    }

    public LongSupplierDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public long Invoke() {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke();
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Long.valueOf(0L);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                // All entries run for their side effects though only the final value survives;
                // with suppliers returning 10 and 20 the result is 20.
                __retVal =   ((Interface)item).Invoke();
            }

            return ((Long)__retVal).longValue();
        }
    }

    public long getAsLong() {
        return Invoke();
    }
}
