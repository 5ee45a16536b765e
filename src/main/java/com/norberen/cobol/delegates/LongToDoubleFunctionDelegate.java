/*
 * Adapts long-to-double callbacks to LongToDoubleFunction; applyAsDouble routes through Invoke,
 * which uses the base class's single instance if present, otherwise each entry of its instance
 * list.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.LongToDoubleFunction;

public final class LongToDoubleFunctionDelegate extends Delegate implements LongToDoubleFunction {
    public interface Interface {
        double Invoke(long param);
    }

    public LongToDoubleFunctionDelegate() {
    }

    public LongToDoubleFunctionDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public double Invoke(long param) {
        Object __retVal;
        if (super.instance != null) {
            // When the single instance is set, the list is ignored even if it has entries.
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Double.valueOf(0.0D);
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal =   ((Interface)item).Invoke(param);
            }

            // Unboxes the final entry's double; an empty list returns the seed 0.0.
            return ((Double)__retVal).doubleValue();
        }
    }

    public double applyAsDouble(long value) {
        return Invoke(value);
    }
}
