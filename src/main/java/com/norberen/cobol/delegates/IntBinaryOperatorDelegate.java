/*
 * Adapts two-int callbacks to IntBinaryOperator: applyAsInt passes both operands unchanged to
 * Invoke, which calls the base class's single instance if set, else every entry in its instance
 * list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.IntBinaryOperator;

public final class IntBinaryOperatorDelegate extends Delegate implements IntBinaryOperator {
    public interface Interface {
        int Invoke(int param1, int param2);
    }

    public IntBinaryOperatorDelegate() {
    }

    public IntBinaryOperatorDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public int Invoke(int param1, int param2) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param1, param2);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Integer.valueOf(0);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param1, param2);
            }

            // The int each entry returns is boxed into __retVal and unboxed here; with no entries
            // the seed 0 is returned, and entries returning 2 then 5 for the same operands give 5.
            return ((Integer)__retVal).intValue();
        }
    }

    public int applyAsInt(int left, int right) {
        return Invoke(left, right);
    }
}
