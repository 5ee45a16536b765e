/*
 * Wraps int tests as an IntPredicate: test calls Invoke, which asks the base class's single
 * instance if set, otherwise every list entry.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.IntPredicate;

public final class IntPredicateDelegate extends Delegate implements IntPredicate {
    public interface Interface {
        boolean Invoke(int param);
    }

    public IntPredicateDelegate() {
    }

    /**
     * The argument must also implement DelegateImplementation or the cast throws
     * ClassCastException.
     */
    public IntPredicateDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public boolean Invoke(int param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Boolean.valueOf(false);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            // Results are not combined with AND or OR: entries answering true then false give
            // false, and an empty list gives the seed false.
            return ((Boolean)__retVal).booleanValue();
        }
    }

    public boolean test(int value) {
        return Invoke(value);
    }
}
