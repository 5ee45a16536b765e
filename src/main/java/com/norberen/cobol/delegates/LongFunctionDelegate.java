/*
 * Exposes long-to-object callbacks as a LongFunction; apply forwards to Invoke, which uses the
 * single instance from the Delegate base when present and otherwise runs every entry of its
 * instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongFunction;

public final class LongFunctionDelegate<T> extends Delegate implements LongFunction<T> {
    public interface Interface {
        Object Invoke(long param);
    }

    public LongFunctionDelegate() {
    }

    public LongFunctionDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public T Invoke(long param) {
        Object __retVal;
        if (super.instance != null) {
            return (T) ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = null;
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            // An empty list yields null; the unchecked cast to T defers any type mismatch to the
            // caller's use of the value.
            return (T) __retVal;
        }
    }

    public T apply(long value) {
        return Invoke(value);
    }
}
