/*
 * Exposes double-to-double callbacks as a DoubleUnaryOperator; applyAsDouble goes through Invoke,
 * which prefers the base class's single instance and falls back to its instance list only when
 * that instance is null.
 */
package com.norberen.cobol.delegates;

import com.norberen.cobol.program.Delegate;
import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.DoubleUnaryOperator;

public final class DoubleUnaryOperatorDelegate extends Delegate implements DoubleUnaryOperator {
    public interface Interface {
        double Invoke(double param);
    }

    public DoubleUnaryOperatorDelegate() {
    }

    public DoubleUnaryOperatorDelegate(Interface i) {
        super((DelegateImplementation) i);
    }

    public double Invoke(double param) {
        Object __retVal;
        if (super.instance != null) {
            return ((Interface)super.instance).Invoke(param);
        } else {
            // Invoke every registered instance; the last result wins
            __retVal = Double.valueOf(0.0D);
            // Entries are cast to Interface one by one, so each must implement it; an exception
            // from one entry stops the loop before later entries run.
            Iterator iterator = super.instanceList.iterator();

            while(iterator.hasNext()) {
                DelegateImplementation item = (DelegateImplementation)iterator.next();
                __retVal = ((Interface)item).Invoke(param);
            }

            return ((Double)__retVal).doubleValue();
        }
    }

    public double applyAsDouble(double value) {
        return Invoke(value);
    }
}
