/*
 * Wraps long tests as a LongPredicate: test calls Invoke, which asks the base class's single
 * instance if set, otherwise each entry of its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongPredicate;

public final class LongPredicateDelegate extends Delegate implements LongPredicate {
    public interface Interface {
        boolean Invoke(long param);
    }

    public LongPredicateDelegate() {
    }

    /**
     * The argument must also implement DelegateImplementation, or the cast throws
     * ClassCastException.
     */
    public LongPredicateDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public boolean Invoke(long param) {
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

            // Answers are not combined: entries answering false then true give true, and an empty
            // list gives the seed false.
            return ((Boolean)__retVal).booleanValue();
        }
    }

    public boolean test(long value) {
        return Invoke(value);
    }
}
