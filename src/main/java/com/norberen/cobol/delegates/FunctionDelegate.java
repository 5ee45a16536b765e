/*
 * Exposes object-to-object callbacks as a generic Function; apply calls Invoke, which uses the
 * single instance from the Delegate base when present and otherwise runs each entry of its
 * instance list in iteration order.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.Function;

public final class FunctionDelegate<T, R> extends Delegate implements Function<T, R> {
    public interface Interface {
        Object Invoke(Object param);
    }

    public FunctionDelegate() {
    }

    public FunctionDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public R Invoke(T param) {
        Object __retVal;
        if (super.instance != null) {
            return (R) ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = null;
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            // The cast to R is unchecked, so a result of the wrong type surfaces only where the
            // caller uses it; an empty list yields null.
            return (R) __retVal;
        }
    }

    @Override
    public R apply(T t) {
        return Invoke(t);
    }
}
