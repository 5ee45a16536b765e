/*
 * Exposes long-to-int callbacks as a LongToIntFunction: applyAsInt calls Invoke, which calls the
 * Delegate base's single instance when set and otherwise walks its instance list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongToIntFunction;

public final class LongToIntFunctionDelegate extends Delegate implements LongToIntFunction {
    public interface Interface {
        int Invoke(long param);
    }

    public LongToIntFunctionDelegate() {
    }

    public LongToIntFunctionDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public int Invoke(long param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Integer.valueOf(0);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            // The int from the final entry is boxed into __retVal and unboxed here; an empty list
            // returns 0, and entries returning 1 then 8 return 8.
            return ((Integer)__retVal).intValue();
        }
    }

    public int applyAsInt(long value) {
        return Invoke(value);
    }
}
