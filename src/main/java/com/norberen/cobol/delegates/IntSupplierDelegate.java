/*
 * Supplies an int from registered callbacks as an IntSupplier; getAsInt calls Invoke, which asks
 * the base class's single instance when it is set and otherwise every entry of its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.IntSupplier;

public final class IntSupplierDelegate extends Delegate implements IntSupplier {
    public interface Interface {
        int Invoke();
    }

    public IntSupplierDelegate() {
    }

    public IntSupplierDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public int Invoke() {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke();
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Integer.valueOf(0);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();

                // Every entry is called even though only the final value is kept, so side effects
                // of earlier suppliers still happen; an empty list returns 0.
                __retVal   = ((Interface)item).Invoke();
            }

            return ((Integer)__retVal).intValue();
        }
    }

    public int getAsInt() {
        return Invoke();
    }
}
