/*
 * Adapts int-to-double callbacks to IntToDoubleFunction; applyAsDouble routes through Invoke,
 * which uses the Delegate base's single instance if present, otherwise each entry of its instance
 * list in iteration order.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.IntToDoubleFunction;

public final class IntToDoubleFunctionDelegate  extends Delegate implements IntToDoubleFunction {
    public interface Interface {
        double Invoke(int param);
    }

    public IntToDoubleFunctionDelegate() {
    }

    public IntToDoubleFunctionDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public double Invoke(int param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Double.valueOf(0.0D);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            // Each entry's double is boxed into __retVal and unboxed here; an empty list returns
            // 0.0, and entries giving 1.5 then 2.5 return 2.5.
            return ((Double)__retVal).doubleValue();
        }
    }

    public double applyAsDouble(int value) {
        return Invoke(value);
    }
}
